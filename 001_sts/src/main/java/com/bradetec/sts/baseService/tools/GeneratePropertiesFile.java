package com.bradetec.sts.baseService.tools;

import com.bradetec.sts.baseService.BaseService;

import java.io.File;
import java.io.FileWriter;

public class GeneratePropertiesFile {

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			System.out.println("Class [0]");
			System.out.println("Directory [1]");
			
			String serviceClassname = args[0];
			String directory = args[1];
			
			File dir = new File(directory);
			
			// Fails before any class loading when the second argument is not an existing
			// directory; a missing argument throws ArrayIndexOutOfBoundsException, also caught
			// below.
			if (!dir.isDirectory()) {
				throw new Exception("An output directory must be specified");
			}
			
			//Construct an object based on the name of the class given on the command line
			Class serviceClass = Class.forName(serviceClassname);
			// The class needs a public no-argument constructor and must implement BaseService, or
			// the cast fails.
			Object instance = serviceClass.newInstance();
			BaseService service = (BaseService)instance;			
			
			// The file name comes from getName(), so two services with the same name overwrite
			// each other's output in one directory.
			String outputFile = directory + "/" + service.getName() + ".properties";
			FileWriter writer = new FileWriter( new File(outputFile));
			
			// The writer is closed even when building or writing the text fails.
			try {
				String props = service.getPropFileDefinition();
				System.out.println(props);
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
