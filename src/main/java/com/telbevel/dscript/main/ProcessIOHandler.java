/*
 * Drains a child process's standard output and error on two background threads, so that neither
 * pipe fills up and stalls the process, and collects each stream into its own buffer. The
 * constructor starts both readers at once. getOutputAsString then closes the process's input,
 * waits for the process to exit and for both readers to finish, and returns all output text
 * followed by all error text.
 */
package com.telbevel.dscript.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * To avoid dead-locking on full buffers the process must have a async i/o dumping mechanism.
 *
 */
public class ProcessIOHandler
{
    private Process p;
    private BufferedReader in;
    private BufferedReader err;

    private StringBuffer inBuff = new StringBuffer();
    private StringBuffer errBuff = new StringBuffer();

    private Thread inThread = null;
    private Thread errThread = null;


    public ProcessIOHandler(Process p) {
        this.p = p;

        in = new BufferedReader(new InputStreamReader(p.getInputStream()));
        err = new BufferedReader(new InputStreamReader(p.getErrorStream()));

        Runnable inRunnable = readIntoBuffer(in, inBuff);
        Runnable errRunnable = readIntoBuffer(err, errBuff);

        inThread = new Thread(inRunnable);
        errThread = new Thread(errRunnable);

        inThread.start();
        errThread.start();
    }


    /**
     * Each line is trimmed and ended with a newline. For example, stdout lines "  a " and "b" plus
     * stderr line "e" produce "a\nb\ne\n". The stream is closed once it ends or fails.
     */
    private Runnable readIntoBuffer(final BufferedReader stream, final StringBuffer buff){
        Runnable reader = new Runnable(){
            public void run() {
                String tmp = null;
                try{
                    while((tmp = stream.readLine()) != null){
                        buff.append(tmp.trim()).append('\n');
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                   try {
                       stream.close();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
                }
            }
        };
        return reader;
     }


  public String getOutputAsString(){
      try {
          // Closing standard input signals end of input, so a child that reads until EOF can exit
          // and let waitFor return.
          p.getOutputStream().flush();
          p.getOutputStream().close();
      } catch (IOException e) {
          e.printStackTrace();
      }
     try{
         p.waitFor();
         // let the reader threads drain the remaining output
         inThread.join();
         errThread.join();
     }catch(InterruptedException e){
         e.printStackTrace();
     }
     return inBuff.append(errBuff).toString();
  }




}
