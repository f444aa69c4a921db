/*
 * Lists each metamodel in the repository with its factories and picks the first factory whose file
 * extension matches the extension of the first argument. With that argument it loads the file
 * through the chosen factory, writes a dump to the system temporary folder and prints the dump's
 * text.
 */
package com.mia.studio.sample;

import com.mia.common.modelDump.DumpOptions;
import com.mia.common.modelDump.ModelDumper;
import com.mia.metamodel.FileExtension;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MetamodelRepository;
import com.mia.metamodel.MiaResourceFactory;
import com.mia.metamodel.RepositoryFactory;
import com.mia.resource.MiaResource;
import com.mia.resource.MiaResourceSetFactory;

import java.io.File;
import java.nio.file.Files;

/**
 * A caller of the MIA common plug-in, run inside the framework: prints the metamodel repository and,
 * given a model file, loads it through a MIA resource set and prints its dump.
 */
public class SampleApplication {

    public static void run(String[] args) throws Exception {
        MetamodelRepository repository = RepositoryFactory.INSTANCE.createMetamodelRepository();
        MiaResourceFactory modelFactory = null;
        // Takes everything after the last '.' of the path: model.xmi gives xmi, and a name with no
        // dot gives the whole name, since lastIndexOf returns -1.
        String extension = args.length > 0 ? args[0].substring(args[0].lastIndexOf('.') + 1) : null;
        for (MetamodelDefinition metamodel : repository.getMetamodelsByName()) {
            System.out.println(metamodel.getName() + " " + metamodel.getVersion());
            for (MiaResourceFactory factory : metamodel.getFactories()) {
                System.out.println("    factory " + factory.getId() + " (" + factory.getName() + ")");
                for (FileExtension fileExtension : factory.getFileExtensions()) {
                    // With no argument the extension is null, so nothing matches; once a factory
                    // is chosen, later matches are ignored.
                    if (modelFactory == null && fileExtension.getExtension().equals(extension)) {
                        modelFactory = factory;
                    }
                }
            }
        }
        // Without arguments the run only lists the repository.
        if (extension != null) {
            if (modelFactory == null) {
                System.out.println("No factory reads *." + extension);
                return;
            }
            File model = new File(args[0]).getAbsoluteFile();
            MiaResource resource = MiaResourceSetFactory.INSTANCE.createMiaResourceSet().loadModel(modelFactory, model);
            File dump = ModelDumper.INSTANCE.dumpModel(resource, new File(System.getProperty("java.io.tmpdir")), new DumpOptions());
            System.out.println("Dump of " + model + " (" + modelFactory.getId() + ") in " + dump + ":");
            // The dump is decoded with the platform default charset.
            System.out.println(new String(Files.readAllBytes(dump.toPath())));
        }
    }
}
