/*
 * Adds an openord subcommand that imports a graph, lays it out with Gephi's OpenOrdLayout and
 * exports the result, in that fixed order inside call. Picocli fills the option fields before call
 * runs. setLayoutProperties resets the layout to Gephi's defaults and then overrides them with
 * every non-null field. computeLayout then runs the algorithm step by step up to maxIters times
 * and prints the wall time. Importing and exporting come from GephiIO.
 */
package org.gephi.toolkit.layouts.plugins;

import java.util.concurrent.Callable;

import org.gephi.graph.api.GraphModel;
import org.gephi.layout.plugin.openord.OpenOrdLayout;

import picocli.CommandLine;

@CommandLine.Command(name="openord", sortOptions = false, version="openord 0.1")
public class OpenOrd extends GephiIO implements Callable<Void> {
    
    /**
     * When -i is omitted, this stays null and is passed to importGraph as is; -o behaves the same
     * way for exportGraph.
     */
    @CommandLine.Option(names = "-i", paramLabel = "FILE", required = false, description = "Full path of input file.") 
    protected String inputFilePath;
    
    @CommandLine.Option(names = "-o", paramLabel = "FILE", required = false, description = "Full path of output file.")
    protected String outputFilePath;
    
    
    /**
     * This value sets both the maximum number of goAlgo calls in computeLayout and the layout's own
     * iteration count.
     */
    @CommandLine.Option(names = "-maxiters", paramLabel = "INT", description = "The number of maximum iterations for layout computation.") 
    protected int maxIters = 100;
    
    @CommandLine.Option(names = "-threads", paramLabel = "INT",  description = "The number of threads for layout computation.")
    protected Integer threadCount = 1;
    
    /**
     * This field has no initial value, so unless -edgecut is given it stays null and the edge cut
     * set by resetPropertiesValues is kept.
     */
    @CommandLine.Option(names = "-edgecut", paramLabel = "NUM", description = "Percentage of edge-cutting. (default: 0.8)") 
    protected Float edgecut;
       
    /**
     * The five stage defaults add up to 100 percent: 25 + 25 + 25 + 10 + 15.
     */
    @CommandLine.Option(names = "-liquid",paramLabel="INT", description = "An integer for percentage of time spend in liquid stage.")
    protected Integer liquidstage = 25;
    
    @CommandLine.Option(names = "-expansion", paramLabel="INT", description = "An integer for percentage of time spend in expansion stage.") 
    protected Integer expansionstage = 25;
    
    @CommandLine.Option(names = "-cool", paramLabel="INT", description = "An integer for percentage of time spend in cool-down stage.") 
    protected Integer cooldownstage = 25;
    
    @CommandLine.Option(names = "-crunch", paramLabel="INT", description = "An integer for percentage of time spend in crunch stage.") 
    protected Integer crunchstage = 10;
    
    @CommandLine.Option(names = "-simmer", paramLabel="INT", description = "An integer for percentage of time spend in simmer stage..") 
    protected Integer simmerstage = 15;    
    
    @Override
    public Void call() throws Exception{
        
        // Only computeLayout receives graphModel; exportGraph is given just the output path.
        GraphModel graphModel = importGraph(inputFilePath);
        computeLayout(graphModel);
        exportGraph(outputFilePath);
        return null;
    }
    
    // OpenOrd implementation 
    protected void computeLayout(GraphModel graphModel) {
        OpenOrdLayout layout = new OpenOrdLayout(null);
        layout.setGraphModel(graphModel);

        setLayoutProperties(layout);

        System.out.println("Starting OpenOrd ...\n");        
        
        System.out.printf("Setting: threads = %d, iterations = %d\n", threadCount, maxIters);
        System.out.printf("Graph has %d vertices and %d edges\n", 
                                graphModel.getGraph().getNodeCount(), graphModel.getGraph().getEdgeCount());
        
        // nanoTime is used for elapsed time, and the difference is divided by 1e9 to get seconds,
        // so 2,500,000,000 ns prints as 2.500000.
        long layoutStart = System.nanoTime();
        // initAlgo and endAlgo each run once. If maxIters is 0 or negative, the loop is skipped;
        // it also stops once OpenOrd has finished, since goAlgo would then wait forever.
        layout.initAlgo();
        for(int i = 0; i < maxIters && layout.canAlgo(); i++ ) {
            layout.goAlgo();
        }
        layout.endAlgo();
        double layoutWallSecs = (System.nanoTime() - layoutStart) / 1000000000.0;

        // The thread count is read back from the layout rather than from the option field.
        System.out.printf("OpenOrd took %f seconds using %d threads!\n", layoutWallSecs, layout.getNumThreads());
    }
    
    /**
     * A field left null keeps the value that resetPropertiesValues set, and a non-null field
     * overrides it. The reset must come first, or it would erase the overrides.
     */
    protected void setLayoutProperties(OpenOrdLayout layout) {
   
        // Set default values from Gephi's code
        layout.resetPropertiesValues();

        if(threadCount != null) {
            layout.setNumThreads(threadCount.intValue());
        }

        if(threadCount != null) {
            layout.setNumIterations(maxIters);
        }

        if(edgecut != null) {
            layout.setEdgeCut(edgecut.floatValue());
        }

        if(liquidstage != null) {
            layout.setLiquidStage(liquidstage.intValue());
        }

        if(expansionstage != null) {
            layout.setExpansionStage(expansionstage.intValue());
        }

        if(cooldownstage != null) {
            layout.setCooldownStage(cooldownstage.intValue());
        }

        if(crunchstage != null) {
            layout.setCrunchStage(crunchstage.intValue());
        }

        if(simmerstage != null) {
            layout.setSimmerStage(simmerstage.intValue());
        }
    }
    
}
