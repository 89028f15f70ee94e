package com.mycompany;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.gephi.toolkit.layouts.plugins.ForceAtlas2Layout;
import org.gephi.toolkit.layouts.plugins.OpenOrd;

import picocli.CommandLine;

// Main Class

@CommandLine.Command(name="GephiLayouts", sortOptions = false, version="GephiLayouts 0.1", subcommands = { OpenOrd.class, ForceAtlas2Layout.class } )
public class GephiLayouts implements Callable<Void> {

    // For printing command menu
    @Override
    public Void call() throws Exception {
        // Running with no subcommand prints the usage text, which lists the openord and
        // ForceAtlas2 subcommands.
        CommandLine.usage(this, System.out);
        return null;
    }

    
    // MAIN PROGRAM
     public static void main(String[] args) {
         
        System.out.println("This tool is prepared by Alex Sample for layout generation from Gephi");
        System.out.println("If you have question, send email to alex.sample@mail.example");
        System.out.println("Currently it supports forceatlas2 and openord");
        System.out.println("Working Directory = " +
              System.getProperty("user.dir") + "\n");
        
        try{
            // Setting the root logger to SEVERE hides warning and info messages from the Gephi
            // libraries, so only this tool's output shows.
            Logger.getLogger("").setLevel(Level.SEVERE);
            // A bad option value prints picocli's error and the usage and exits with status 2; any
            // other exception ends in the message below with its cause, no stack trace, and status 1.
            new CommandLine(new GephiLayouts()).parseWithHandlers(new CommandLine.RunLast(), new CommandLine.DefaultExceptionHandler<List<Object>>() {
                @Override
                public List<Object> handleExecutionException(CommandLine.ExecutionException ex, CommandLine.ParseResult parseResult) { throw ex; }
            }.andExit(2), args);
            System.out.println(".......End.......");
        }
        catch(Exception e){
            System.out.println("Something went wrong!!! " + (e.getCause() != null ? e.getCause() : e));
            System.exit(1);
        }
        
    }
}
