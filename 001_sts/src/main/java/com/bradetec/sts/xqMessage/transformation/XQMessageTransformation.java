package com.bradetec.sts.xqMessage.transformation;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.esb.messageSchema.v1.ESBEvent;
import com.bradetec.sts.esb.messageSchema.v1.ESBEvents;
import com.bradetec.sts.esb.messageSchema.v1.MessageProperties;
import com.bradetec.sts.esb.messageSchema.v1.Part;
import com.bradetec.sts.esb.messageSchema.v1.PartProperties;
import com.bradetec.sts.esb.messageSchema.v1.PartProperty;
import com.bradetec.sts.esb.messageSchema.v1.Parts;
import com.bradetec.sts.esb.messageSchema.v1.Property;
import com.bradetec.sts.xqMessage.XQMessages;
import com.bradetec.sts.xqMessage.impl.XQMessagesImpl;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

import java.io.StringReader;

import org.exolab.castor.types.AnyNode;

/**
 *  This class should be used to transform the structure of the message
 *
 *  The following form can be used to describe the message
 *  format; the Parts and the message properties are optional
 *
 *   <?xml version="1.0" encoding="UTF-8"?>
 *  <pre>
 *  <ESBEvent>
 *    <Parts>
 *        <Part content-type="text/xml" content-id="part0001">
 *            <PartProperties>
 *              <PartProperty name="partTested">true</PartProperty>
 *            </PartProperties>
 *            <Contents><tux/></Contents>
 *        </Part>
 *    </Parts>
 *    <MessageProperties>
 *         <Property type="STRING" name="StringProperty">Test String1</Property>
 *         <Property type="INT" name="IntProperty">1</Property>
 *         <Property type="BOOLEAN" name="BooleanProperty">true</Property>
 *         <Property type="SHORT" name="ShortProperty">1</Property>
 *    </MessageProperties>
 *  </ESBEvent>
 *  </pre>
 * ESBEvent - this is the root node of the message data format
 * Parts - your message parts go here if you choose
 *
 * Attributes:description*
 * content-type - the content-type ie: text/xml
 * content-id - the message data id, reference
 * PartProperties - The parent of all part properties values for this part
 * PartProperty - a part header, set from its name attribute and its value
 * Contents - this is the contents of the part,
 * the value between the contents element is the value that is stored in the message
 * MessageProperties - the root node for the property definitions
 * Property - a message header, the type can be one of BOOLEAN, STRING, SHORT, INT, INTEGER
 */
public abstract class XQMessageTransformation
{
    public XQMessageTransformation()
    {
        super();
    }

    /**
     * Create the XQMessage from the target message format and the undefined XQMessage
     * This creates a new message from XML
     * @param argContext the current invocation context
     * @param argTargetMessage the collection of messages to be created
     * @param argIsClone true if the message should be created by clone of the context
     * its parts will be removed before initializing, false if the message should be created
     * with the factory
     * @exception XQMessageTransformationException
     * @return the message collection that matches the message collection passed in
     */
    public static XQMessages createMultiMessages(InvocationContext argContext, String argTargetMessage, boolean argIsClone) throws XQMessageTransformationException
    {
        try
        {
            XQMessages returnValue = new XQMessagesImpl();

            // Parsing happens before any message is built, so malformed XML fails without creating
            // messages.
            ESBEvents events = ESBEvents.unmarshal(new StringReader(argTargetMessage));
            for (int i = 0; i < events.getESBEventCount(); i++)
            {
                ESBEvent aEvent = events.getESBEvent(i);
                // Each event gets its own message from the context. If one event fails, the whole
                // call fails and no partial collection is returned.
                returnValue.add(create(argContext, aEvent, argIsClone));
            }
            return returnValue;
        }
        catch (Exception e)
        {
            // Any exception, including a parse error, surfaces as an
            // XQMessageTransformationException. One already of that type is not wrapped again.
            if (e instanceof XQMessageTransformationException)
            {
                throw (XQMessageTransformationException)e;
            }

            throw new XQMessageTransformationException(e);
        }
    }

    /**
     * Create the XQMessage from the target message format and the undefined XQMessage
     * @param argContext the current invocation context
     * @param argTargetMessage the message to be created
     * @param argIsClone true if the message should be created by clone of the context
     * its parts will be removed before initializing, false if the message should be created
     * with the factory
     * @exception XQMessageTransformationException
     * @return the XQMessage that matches the target message format
     */
    public static XQMessage create(InvocationContext argContext, ESBEvent argTargetMessage, boolean argIsClone) throws XQMessageTransformationException
    {
        try
        {
            XQMessage returnValue = null;
            if (argIsClone)
            {
                returnValue = argContext.createMessageClone();
                // Parts are cleared before formatting. formatMessage clears them again, so the
                // result does not depend on this step.
                returnValue.removeAllParts();
            }
            else
            {
                returnValue = argContext.createMessage();
            }

            formatMessage(returnValue, argTargetMessage);

            return returnValue;
        }
        catch (Exception e)
        {
            if (e instanceof XQMessageTransformationException)
            {
                throw (XQMessageTransformationException)e;
            }

            throw new XQMessageTransformationException(e);
        }
    }

    /**
     * Create the XQMessage from the target message format and the undefined XQMessage
     * @param argContext the current invocation context
     * @param argTargetMessage the message to be created
     * @param argIsClone true if the message should be created by clone of the context
     * its parts will be removed before initializing, false if the message should be created
     * with the factory
     * @exception XQMessageTransformationException
     * @return the XQMessage that matches the target message format
     */
    public static XQMessage create(InvocationContext argContext, String argTargetMessage, boolean argIsClone) throws XQMessageTransformationException
    {
        // Expects XML whose root is a single ESBEvent, not an ESBEvents list.
        try
        {
            XQMessage returnValue = null;
            ESBEvent message = ESBEvent.unmarshal(new StringReader(argTargetMessage));
            returnValue = create(argContext, message, argIsClone);

            return returnValue;
        }
        catch (Exception e)
        {
            if (e instanceof XQMessageTransformationException)
            {
                throw (XQMessageTransformationException)e;
            }

            throw new XQMessageTransformationException(e);
        }
    }

    /**
     * Transform the current message into the passed in format. This
     * method will remove the existing parts and then add the parts
     * back into the message using the format passed in.
     * @param argContext the current invocation context
     * @param argMessageFormat the message format
     */
    public static void transform(InvocationContext argContext, ESBEvent argMessageFormat) throws XQMessageTransformationException
    {
        XQMessage message = argContext.getNextIncoming().getMessage();
        formatMessage(message, argMessageFormat);
    }

    /**
     * Transform the current message into the passed in format. This
     * method will remove the existing parts and then add the parts
     * back into the message using the format passed in.
     * @param argContext the current invocation context
     * @param argMessageFormat the XML string of the message format
     */
    public static void transform(InvocationContext argContext, String argMessageFormat) throws XQMessageTransformationException
    {
        try
        {
            ESBEvent messageFormat = ESBEvent.unmarshal(new StringReader(argMessageFormat));
            transform(argContext, messageFormat);
        }
        catch (Exception e)
        {
            if (e instanceof XQMessageTransformationException)
            {
                throw (XQMessageTransformationException)e;
            }

            throw new XQMessageTransformationException(e);
        }
    }

    /**
     * Use the format passed in to create any parts necessary, it will add
     * an part for each part definition included in the message
     * @param argMessage The message to normalize
     * @param argMessageFormat the format holding the parts and message properties
     */
    private static void formatMessage(XQMessage argMessage, ESBEvent argMessageFormat) throws XQMessageTransformationException
    {
        try
        {
            String contentID;
            String contentType;

            //Normalize
            argMessage.removeAllParts();


            //Add Parts Back to the message
            Parts parts = argMessageFormat.getParts();
            // Parts and MessageProperties are both optional. When either is absent, that step is
            // skipped, and a format with no parts leaves the message with none.
            if (parts != null)
            {

                for (int i = 0; i < parts.getPartCount(); i++)
                {
                    Part currentPartDefinition = parts.getPart(i);

                    contentID = currentPartDefinition.getContentID();
                    contentType = currentPartDefinition.getContentType();
                    String contents = null;


                    //Marshall down to a string
                    if (currentPartDefinition.getContents() != null)
                    {
                        AnyNode contentsNode = (AnyNode)currentPartDefinition.getContents().getAnyObject();
                        // Contents without an element hold the value as text.
                        if (contentsNode == null)
                            contents = currentPartDefinition.getContents().getContent();
                        else
                            contents = contentsNode.toString();

                    }

                    XQPart newPart = argMessage.createPart(contents, contentType);
                    newPart.setContentId(contentID);

                    PartProperties partProps = currentPartDefinition.getPartProperties();
                    // Part headers are set as strings by name. A repeated name keeps the last
                    // value.
                    if(partProps != null)
                    {
                        for(int p = 0; p < partProps.getPartPropertyCount(); p++)
                        {
                            PartProperty partProp = partProps.getPartProperty(p);
                            newPart.getHeader().setValue(partProp.getName(), partProp.getContent());
                        }

                    }

                    argMessage.addPart(newPart);
                }
            }

            //Add the message properties back in
            if (argMessageFormat.getMessageProperties() != null)
            {
                MessageProperties messageProps = argMessageFormat.getMessageProperties();
                for (int i = 0; i < messageProps.getPropertyCount(); i++)
                {
                    Property currentProperty = messageProps.getProperty(i);

                    String propertyName = currentProperty.getName();
                    String propertyType = currentProperty.getType();
                    String propertyValue = currentProperty.getContent();

                    // An existing header is removed first, so the property's new type replaces any
                    // earlier value of another type rather than mixing with it.
                    if (argMessage.containsHeader(propertyName))
                    {
                        argMessage.removeHeader(propertyName);
                    }

                    int headerSet = 0;
                    // The type check ignores case, so "int" and "INT" both match. INT and INTEGER
                    // both set an int header.
                    if (propertyType.compareToIgnoreCase("BOOLEAN") == 0)
                    {
                        // Boolean.valueOf gives true only for "true" in any case. Any other text,
                        // including an empty value, gives false without an error.
                        argMessage.setBooleanHeader(propertyName, Boolean.valueOf(propertyValue).booleanValue());
                        headerSet = 1;
                    }
                    if (propertyType.compareToIgnoreCase("STRING") == 0)
                    {
                        argMessage.setStringHeader(propertyName, propertyValue);
                        headerSet = 1;
                    }
                    if (propertyType.compareToIgnoreCase("SHORT") == 0)
                    {
                        // A value that is not a number, or is outside -32768 to 32767, throws
                        // NumberFormatException. It is reported as an
                        // XQMessageTransformationException, and headers already set stay set.
                        short newValue = Short.parseShort(propertyValue);

                        argMessage.setShortHeader(propertyName, newValue);
                        headerSet = 1;
                    }
                    if (propertyType.compareToIgnoreCase("INT") == 0)
                    {
                        int newValue = Integer.parseInt(propertyValue);
                        argMessage.setIntHeader(propertyName, newValue);
                        headerSet = 1;
                    }
                    if (propertyType.compareToIgnoreCase("INTEGER") == 0)
                    {
                        int newValue = Integer.parseInt(propertyValue);
                        argMessage.setIntHeader(propertyName, newValue);
                        headerSet = 1;
                    }
                    // An unknown type fails the whole transformation after the old header has been
                    // removed.
                    if (headerSet == 0)
                    {
                        throw new XQMessageTransformationException("The message property of type " + propertyType + " is not recognized");
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Every failure, including NumberFormatException and a null property type, reaches
            // callers only as an XQMessageTransformationException.
            if (e instanceof XQMessageTransformationException)
            {
                throw (XQMessageTransformationException)e;
            }

            throw new XQMessageTransformationException(e);
        }
    }


}
