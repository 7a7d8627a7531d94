
/*
 * Creates a PDLRAuthzDemo2 window, makes closing it end the program, and shows it.
 */
import javax.swing.JFrame;

/**
 * Launches the demo frame.
 */
public class PDLRAuthzDemo1 {

   public static void main( String args[] ) {
      JFrame frame = new PDLRAuthzDemo2();
      frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
      frame.show();
   }
}
