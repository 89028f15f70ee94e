/*
 * Runs ForceAtlas2 as a picocli subcommand: call imports the input graph, lays out that graph
 * model in place and exports the result, in that order. Picocli fills the option fields before
 * call, and setLayoutProperties copies the non-null ones onto a freshly reset layout.
 * computeLayout prints the graph size and wall time to standard output.
 */
package org.gephi.toolkit.layouts.plugins;

import java.util.concurrent.Callable;

import org.gephi.graph.api.GraphModel;
import org.gephi.layout.plugin.forceAtlas2.ForceAtlas2;

import picocli.CommandLine;

@CommandLine.Command(name="ForceAtlas2", sortOptions = false, version="ForceAtlas2 0.1")
public class ForceAtlas2Layout extends GephiIO implements Callable<Void> {

    @CommandLine.Option(names = "-i", paramLabel = "FILE", required = false, description = "Full path of input file.")
    protected String inputFilePath;

    @CommandLine.Option(names = "-o", paramLabel = "FILE", required = false, description = "Full path of output file.")
    protected String outputFilePath;

    /**
     * Upper bound only: the loop in computeLayout also stops once canAlgo returns false, and zero
     * or a negative value runs no step but still calls initAlgo and endAlgo.
     */
    @CommandLine.Option(names = "-maxiters", paramLabel = "INT", description = "The number of maximum iterations for layout computation.")
    protected int maxIters = 100;

    /**
     * Boxed but defaulted to 1, so it is not null after parsing and setLayoutProperties overrides
     * the reset thread count with it.
     */
    @CommandLine.Option(names = "-threads", paramLabel = "INT", description = "The number of threads for layout computation.")
    protected Integer threadCount = 1;

    /**
     * These options have no field default, so a missing one keeps the layout's reset value.
     */
    @CommandLine.Option(names = "-scaling", paramLabel = "NUM", description = "Scaling ratio; more makes a sparser graph.")
    protected Double scaling;

    @CommandLine.Option(names = "-gravity", paramLabel = "NUM", description = "Gravity, which pulls nodes to the center.")
    protected Double gravity;

    /**
     * A bare flag: giving it sets true, while leaving it out keeps null.
     */
    @CommandLine.Option(names = "-linlog", description = "LinLog mode, which makes clusters tighter.")
    protected Boolean linlog;

    @CommandLine.Option(names = "-barneshut", description = "Barnes-Hut optimization, for large graphs.")
    protected Boolean barneshut;

    @Override
    public Void call() throws Exception {
        GraphModel graphModel = importGraph(inputFilePath);
        computeLayout(graphModel);
        // Takes only the path and writes the current workspace, so it relies on importGraph having
        // made the imported one current.
        exportGraph(outputFilePath);
        return null;
    }

    // ForceAtlas2 implementation
    protected void computeLayout(GraphModel graphModel) {
        ForceAtlas2 layout = new ForceAtlas2(null);
        layout.setGraphModel(graphModel);
        setLayoutProperties(layout);

        System.out.println("Starting ForceAtlas2 ...\n");
        System.out.printf("Setting: threads = %d, iterations = %d\n", threadCount, maxIters);
        System.out.printf("Graph has %d vertices and %d edges\n",
                                graphModel.getGraph().getNodeCount(), graphModel.getGraph().getEdgeCount());

        // Only initAlgo through endAlgo is timed, not import, export or setup; for example
        // 2,500,000,000 elapsed nanoseconds prints as 2.5 seconds.
        long layoutStart = System.nanoTime();
        layout.initAlgo();
        for(int i = 0; i < maxIters && layout.canAlgo(); i++ ) {
            layout.goAlgo();
        }
        layout.endAlgo();
        double layoutWallSecs = (System.nanoTime() - layoutStart) / 1000000000.0;

        // Reports the layout's own thread count, read back after the run, unlike the option value
        // printed before it.
        System.out.printf("ForceAtlas2 took %f seconds using %d threads!\n", layoutWallSecs, layout.getThreadsCount());
    }

    // The reset comes first, as the graph model it reads from is set; given options then override it.
    protected void setLayoutProperties(ForceAtlas2 layout) {
        layout.resetPropertiesValues();

        if(threadCount != null) {
            layout.setThreadsCount(threadCount);
        }

        if(scaling != null) {
            layout.setScalingRatio(scaling);
        }

        if(gravity != null) {
            layout.setGravity(gravity);
        }

        if(linlog != null) {
            layout.setLinLogMode(linlog);
        }

        if(barneshut != null) {
            layout.setBarnesHutOptimize(barneshut);
        }
    }
}
