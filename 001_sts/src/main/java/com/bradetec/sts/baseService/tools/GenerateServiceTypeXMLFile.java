package com.bradetec.sts.baseService.tools;

import com.bradetec.sts.baseService.BaseService;

import java.io.File;
import java.io.FileWriter;

public class GenerateServiceTypeXMLFile {

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			System.out.println("Class name = 0");
			System.out.println("Directory [1]");
			
			String serviceClassname = args[0];
			String directory = args[1];
			
			File dir = new File(directory);
			
			if (!dir.isDirectory()) {
				throw new Exception("An output directory must be specified");
			}
			
			//Construct an object based on the name of the class given on the command line
			Class serviceClass = Class.forName(serviceClassname);
			Object instance = serviceClass.newInstance();
			BaseService service = (BaseService)instance;

			// The definition is built before the output file is opened, so a failure here leaves
			// no partial file behind.
			String props = service.getXMLServiceDefinition();
			System.out.println(props);
			
			// For a service named TestService this writes TestService.xml into the given
			// directory.
			String outputFile = directory + "/" + service.getName() + ".xml";
			FileWriter writer = new FileWriter( new File(outputFile));
			
			// The writer is closed even when writing fails.
			try {
				writer.write(props);			
			}
			finally {
				writer.close();
			}
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}

	}

}
