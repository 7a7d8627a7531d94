import com.syrerio.pd.jazn.PDAuthorizationContext;
import com.syrerio.pd.jutil.PDException;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

/**
 * Console demo that prompts for a configuration file, opens an authorization context, and starts
 * listing threads.
 */
public final class PDListObjectsDemo {
	private final String PDListObjectsDemo_java_sourceCodeID="$Id: @(#)14  1.5 src/com/syrerio/pd/jazn/demo/PDListObjectsDemo.java, pd.jazn, am610, 080214a 07/03/15 14:13:28 @(#) $";  

  /**
   Prompt used to get a configuration file name from the user when
   running in command line mode.
  */
  public static final String configFilePrompt = "configuration file";
  /**
   * Kept across prompts, so the last path entered becomes the default offered on a retry.
   */
  String configFile_ = null;
  /**
   * The list threads that startThread started, for main to wait on.
   */
  ArrayList threads = new ArrayList();

  private String prompt(BufferedReader reader,
                        String prompt,
                        String def)
          throws IOException {

    String result = null;

    System.out.print(prompt);
    if (def != null) {
      System.out.print(" [");
      System.out.print(def);
      System.out.print("]");
    }
    System.out.print(":  ");

    result = reader.readLine();
    if (result == null) {
      throw new EOFException();
    }
    // An empty line selects the default. With no default, the result is null.
    if (result.length() == 0) {
      result = def;
    }
    return result;
  }

  private PDAuthorizationContext getPDAuthorizationContext(BufferedReader reader)
  {
    PDAuthorizationContext ctxt = null;

    // Keeps prompting until a context is created or the input ends. Any other exception is
    // printed and triggers another prompt.
    while (ctxt == null) {
      try {
        configFile_ = prompt(reader,configFilePrompt,configFile_);

        File cFile = new File(configFile_);
        if (cFile.exists()) {
          if (cFile.isFile()) {
            String spec = new String("file:///").concat(cFile.getAbsolutePath());

            URL configURL = new URL(spec);
            ctxt = new PDAuthorizationContext(configURL);

          } else {
            System.out.println("Specified configuration file is not a file.");
          }
        } else {
          System.out.println("Specified configuration file does not exist.");
        }
      } catch (EOFException e) {
        break;
      } catch (Exception e) {
          e.printStackTrace();
        ctxt = null;
      }
    }

    return ctxt;
  }

void startThread(PDAuthorizationContext ctxt,int num,String res,String recursive)
{
	int i=0;

	// Thread ids are "0" to "num-1". A count of zero or less starts no threads.
	for(i=0;i<num;i++)
		{
			String id=Integer.toString(i);
			Thread listthread=new myThread(this,ctxt,id,res,recursive);
			listthread.start();
			threads.add(listthread);
		}
}

  public static void main(String[] argv) {
    //optional arguments: Thread number, resource, Recursive
    //the configuration file is prompted for on the console
    //the default Resource is:/
    //the default Recursive is: yes
    //the default Thread num: 1
    PDListObjectsDemo demo=new PDListObjectsDemo();
    InputStreamReader input = new InputStreamReader(System.in);
    BufferedReader reader = new BufferedReader(input);
    PDAuthorizationContext ctxt=demo.getPDAuthorizationContext(reader);
    int numOfThread;
    // argv[0] is the thread count, argv[1] the resource and argv[2] the recursive flag. Any
    // arguments beyond three are ignored.
    switch(argv.length)
    {
    case 0 :demo.startThread(ctxt,1, "/", "yes");
    break;
    case 1 : numOfThread=Integer.parseInt(argv[0]);
    demo.startThread(ctxt,numOfThread, "/", "yes");
    break;
    case 2 : numOfThread=Integer.parseInt(argv[0]);
    demo.startThread(ctxt, numOfThread, argv[1], "yes");
    break;
    case 3 : numOfThread=Integer.parseInt(argv[0]);
    demo.startThread(ctxt, numOfThread, argv[1], argv[2]);
    break;
    default : numOfThread=Integer.parseInt(argv[0]);
    demo.startThread(ctxt, numOfThread, argv[1], argv[2]);
    }
    // The context is closed only once every list thread has ended.
    for (int i = 0; i < demo.threads.size(); i++) {
      try {
        ((Thread) demo.threads.get(i)).join();
      } catch (InterruptedException ie) {
        ie.printStackTrace();
      }
    }
    if(ctxt!=null)
    {
	      	try {
					ctxt.close();
	        } catch (PDException pde) {
			 pde.printStackTrace();
		}
     }
  }
}
