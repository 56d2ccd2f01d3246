package com.galletro.perf.harness;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Concrete subclass of MsgGenerator that reads the content of each message from
 * a file in the specified msgfiledir. The file contents are read into an array,
 * one entry per file. Message generation consists of simply returning an array entry.
 */
public class FileMsgGenerator extends MsgGenerator {

    //
    // The Object[] array contains elements of the following types, depending on the msg type:
    //  byte[] (bytes)
    //  String (text, xml)
    //  Serializable (object)
    //  Properties (map)
    //
    protected Object[] fileContents;
    /**
     * Stays null unless setupProperties() runs, which happens only when msgproperties is not
     * "none".
     */
    protected Object[] propertyContents = null;

    public FileMsgGenerator() {
    }

    public void setup() {
	// The parsed payload depends on msgType, so MsgGenerator.setup must set msgType before calling
	// this method.
	fileContents = parseFiles(params.getString("msgfiledir"), msgType);
    }
    
    protected void setupProperties() {
	propertyContents = parseFiles(params.getString("msgproperties"), MsgGenerator.MAP_MSG_TYPE);
    }

    public byte[] generateBytes(int destnum, int iter) {
	// Payloads are reused cyclically by iteration number. With 3 files, iteration 7 uses file 7 %
	// 3 = 1. The destination number does not affect the choice. A negative iteration would give a
	// negative index.
	return (byte[])fileContents[iter%fileContents.length];
    }

    public String generateText(int destnum, int iter) {
	// TODO - don't always interpret contents of text-oriented files as Strings
	return (String)fileContents[iter%fileContents.length];
    }
    	
    public Serializable generateObject(int destnum, int iter) {
	return (Serializable)fileContents[iter%fileContents.length];
    }
    	
    public Properties generateMap(int destnum, int iter) {
	return (Properties)fileContents[iter%fileContents.length];
    }

    public Properties generateProperties(int destnum, int iter) {
	// Property files are a separate directory. Each file is read as a Properties object,
	// regardless of msgType.
	return (Properties)propertyContents[iter%propertyContents.length];
    }
    	
    /**
     * Read in the contents of the message payload files, 
     * one per array element. 
     */
    protected Object[] parseFiles(String filepath, int type) {
	
	File[] dirContents = null;
	File inputDir;
	ArrayList theContents = new ArrayList();
	
	// open and list the contents of the specified directory
	try {
	    inputDir = new File(filepath).getCanonicalFile();
	    if (!inputDir.isDirectory()) {
	    	throw new RuntimeException("FileMsgGenerator: filepath " + filepath + " is not a directory");
	    }
	    // listFiles() returns entries in no guaranteed order, so the mapping from file to index
	    // can differ between platforms or runs.
	    dirContents = inputDir.listFiles();
	} catch (IOException e) {
	    throw new RuntimeException("FileMsgGenerator: Cannot open filepath " + filepath);
	}
	
	// scan each file in the directory
	for (int filenum = 0; filenum < dirContents.length; filenum++) {
            // Subdirectories and other non-file entries are skipped. They do not count toward the
            // non-empty check below.
            if (!dirContents[filenum].isFile()) continue;

	    //TODO - JMS compliant stream?
            if (type == MsgGenerator.BYTES_MSG_TYPE) {
            	theContents.add(readBytes(dirContents[filenum]));
            } else if ((type == MsgGenerator.TEXT_MSG_TYPE) || (type == MsgGenerator.XML_MSG_TYPE)) {
                theContents.add(readString(dirContents[filenum]));
            } else if (type == MsgGenerator.OBJECT_MSG_TYPE) {
                theContents.add(readObject(dirContents[filenum]));
            } else if (type == MsgGenerator.MAP_MSG_TYPE) {
                theContents.add(readProperties(dirContents[filenum]));
            } else {
            	throw new RuntimeException("FileMsgGenerator: invalid file type requested.");
            }
	}
	
	// An empty payload array would make every iteration % length throw, so an empty directory
	// fails here, at setup time.
	if (theContents.size() == 0) {
	    throw new RuntimeException("FileMsgGenerator: filepath " + filepath + " does not contain any valid files");
	}
	
	return theContents.toArray();
    }

    /**
     * Read from the specified file, return byte[] containing its contents.
     * 
     * @param file	The file to read the message payload from.
     * @return	a byte[] containing the file contents
     */
    private byte[] readBytes(File file) {
        // Files larger than Integer.MAX_VALUE bytes truncate in this cast.
        int filesize = (int)file.length();
        byte[] data = new byte[filesize];
	try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
	    in.readFully(data, /*whole array*/0, filesize);
	} catch (IOException e) {
	    throw new RuntimeException("FileMsgGenerator: Cannot read bytes from file " + file.getPath());
	}
	
	return data;
    }

    /**
     * Read from the specified file, return a String containing its contents.
     * 
     * @param file	The file to read the message payload from.
     * @return	a String containing the file contents
     */
    private String readString(File file) {
    	// Bytes are decoded with the platform default charset.
    	return new String(readBytes(file));
    }
    
    /**
     * Read from the specified file, return a Serializable object that can
     * be used as a the contents of an ObjectMessage.
     * 
     * @param file	The file to read the message payload from.
     * @return	a Serializable instance used as message contents
     */
    private Object readObject(File file) {
        try (FileInputStream fileIn = new FileInputStream(file);
             ObjectInputStream in = new ObjectInputStream(fileIn)) {
            // Any deserialization failure, including a missing class, is reported as an unreadable
            // file.
            return in.readObject();
        } catch (Exception e) {
	    throw new RuntimeException("FileMsgGenerator: Cannot read object from file " + file.getPath());
        }
    }
    
    /**
     * Read from the specified file, return a Properties object that can
     * be used as the contents of a MapMessage.
     * TODO - don't force the usual Properties object dependencies; (Properties extends Map)
     * 
     * @param file	The file to read the message payload from.
     * @return	a Properties instance used as message contents
     */
    private Object readProperties(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            Properties props = new Properties();
            props.load(in);
            return props;
        } catch (Exception e) {
	    throw new RuntimeException("FileMsgGenerator: Cannot read object from file " + file.getPath());
        }
    }
    
}
