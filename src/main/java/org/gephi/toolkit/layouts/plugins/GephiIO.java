/*
 * Wraps Gephi's project, import and export services, each found through the default Lookup.
 * importGraph must come first: it makes a new project current and returns the graph model of its
 * workspace, which callers change in place. exportGraph names no workspace, so it writes whichever
 * one is current at that moment.
 */
package org.gephi.toolkit.layouts.plugins;

import java.io.File;
import java.io.IOException;

import org.gephi.graph.api.GraphController;
import org.gephi.graph.api.GraphModel;
import org.gephi.io.exporter.api.ExportController;
import org.gephi.io.importer.api.Container;
import org.gephi.io.importer.api.ImportController;
import org.gephi.io.processor.plugin.DefaultProcessor;
import org.gephi.project.api.ProjectController;
import org.gephi.project.api.Workspace;
import org.openide.util.Lookup;

// Graph file import and export for the layout subcommands; Gephi picks each format from the file's extension.
public class GephiIO {

    // Opens a new project and workspace, imports the file into it and returns its graph model.
    protected GraphModel importGraph(String inputFilePath) throws IOException {
        ProjectController projectController = Lookup.getDefault().lookup(ProjectController.class);
        projectController.newProject();
        Workspace workspace = projectController.getCurrentWorkspace();

        ImportController importController = Lookup.getDefault().lookup(ImportController.class);
        // The parsed file sits in the container and reaches the workspace only through process on
        // the next line.
        Container container = importController.importFile(new File(inputFilePath));
        importController.process(container, new DefaultProcessor(), workspace);
        return Lookup.getDefault().lookup(GraphController.class).getGraphModel(workspace);
    }

    // Writes the current workspace, with its node positions, to the file.
    protected void exportGraph(String outputFilePath) throws IOException {
        Lookup.getDefault().lookup(ExportController.class).exportFile(new File(outputFilePath));
    }
}
