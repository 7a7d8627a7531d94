/**
 * Checked exception type carrying an optional message, with no added state.
 */
public class PDtamdemoException extends Exception {


  public PDtamdemoException() {
    super();
  }

  public PDtamdemoException(String message) {
    super(message);
  }

}
