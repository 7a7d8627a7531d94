/*
 * Collects the settings for an authorization demo (local and remote application names and ports,
 * application server host, policy and acld servers, working directory, security master id and
 * password, group count and default suffix) in a Swing frame with absolute positioning. Each
 * widget is built once by a private lazy getter, and getJContentPane calls every one of them from
 * the constructor, so every field the public accessors read exists once construction returns. The
 * public accessors return the live contents of those widgets. "Execute Configuration" hands this
 * frame to a new PDLRTestDemo and opens a PDLRExerciseDialog holding both, while "Exit" disposes
 * the frame.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Every widget is kept in a field so the public accessors can read what the user typed at any time
 * after the constructor has run.
 */
public class PDLRAuthzDemo2 extends JFrame {

	private JPanel jContentPane = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JLabel jLabel4 = null;
	private JLabel jLabel5 = null;
	private JLabel jLabel6 = null;
	private JLabel jLabel7 = null;
	private JTextField jTF_local_appName = null;
	private JTextField jTF_remote_appName = null;
	private JTextField jTF_local_port = null;
	private JTextField jTF_remote_port = null;
	private JTextField jTF_policy_server = null;
	private JTextField jTF_acld_server = null;
	private JButton jB_execute_config = null;
	private JTextField jTF_working_dir = null;
	private JLabel jLabel8 = null;
	private JTextField jTF_appl_server_host = null;
	private JLabel jLabel9 = null;
	private JTextField jTF_sec_master = null;
	private JLabel jLabel10 = null;
	private JPasswordField jPF_sec_master_password = null;
	private JTextField jTF_num_groups = null;
	private JLabel jLabel11 = null;
	private JButton jB_exit = null;
	private JLabel jLabel12 = null;
	private JTextField jTF_default_suffix = null;
	/**
	 * This method initializes jTF_local_appName	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTF_local_appName() {
		// The field is created only on the first call, and later calls return that same instance,
		// so getJContentPane adds exactly one field to the panel.
		if (jTF_local_appName == null) {
			
			jTF_local_appName = new JTextField();
			jTF_local_appName.setBounds(35, 80, 114, 19);
			// This prefilled name is also used by the exercise dialog to build the path of the
			// local properties file.
			jTF_local_appName.setText("app_local");
		}
		return jTF_local_appName;
	}
	
	/**
	 * Get the value from the jTF_local_appName textfield
	 */
	public String getJTF_local_appName_text()
	{
		// This reads the field directly rather than through the lazy getter, so it relies on the
		// constructor having already built the panel, and it returns the text untrimmed.
		return jTF_local_appName.getText();
	}
	
	/**
	 * This method initializes jTF_remote_appName	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTF_remote_appName() {
		if (jTF_remote_appName == null) {
			jTF_remote_appName = new JTextField();
			jTF_remote_appName.setBounds(160, 80, 108, 19);
			jTF_remote_appName.setText("app_remote");
		}
		return jTF_remote_appName;
	}
	
	/**
	 * Get the value from the jTF_remote_appName textfield
	 */
	public String getJTF_remote_appName_text()
	{
		return jTF_remote_appName.getText();
	}
	/**
	 * This method initializes jTF_local_port	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTF_local_port() {
		if (jTF_local_port == null) {
			jTF_local_port = new JTextField();
			// There is no default text, so until a number is typed, getJTF_local_port_int sees an
			// empty string and throws.
			jTF_local_port.setBounds(35, 140, 40, 19);
		}
		return jTF_local_port;
	}
	
	/**
	 * Get the value from jTF_local_port and pass it back as an int
	 */
	public int getJTF_local_port_int()
	{    
		// Surrounding blanks are removed before parsing, so " 8080 " gives 8080, while an empty or
		// non-numeric entry throws NumberFormatException to the caller.
		return Integer.parseInt(jTF_local_port.getText().trim());
	}
	
	/**
	 * This method initializes jTF_remote_port	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTF_remote_port() {
		if (jTF_remote_port == null) {
			jTF_remote_port = new JTextField();
			jTF_remote_port.setBounds(160, 140, 41, 19);
		}
		return jTF_remote_port;
	}
	
	/**
	 * Get the value from jTF_remote_port and pass it back as an int
	 */
	public int getJTF_remote_port_int()
	{    
		// This is parsed the same way as the local port: blanks are trimmed, and empty or
		// non-numeric text throws NumberFormatException.
		return Integer.parseInt(jTF_remote_port.getText().trim());
	}
	
	
	/**
	 * This method initializes jTF_policy_server	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTF_policy_server() {
		if (jTF_policy_server == null) {
			jTF_policy_server = new JTextField();
			jTF_policy_server.setBounds(35, 223, 126, 19);
		}
		return jTF_policy_server;
	}
	
	
	/**
	 * This method initializes jTF_acld_server	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTF_acld_server() {
		if (jTF_acld_server == null) {
			jTF_acld_server = new JTextField();
			jTF_acld_server.setBounds(35, 278, 116, 19);
		}
		return jTF_acld_server;
	}

	/**
	 * Get the value from textfield jTF_acld_server
	 */
	public String getJTF_acld_server_name()
	{
		// The text is returned exactly as typed, with no trimming, and is empty when nothing was
		// entered.
		return jTF_acld_server.getText();
	}	
	
	/**
	 * This method initializes jB_execute_config	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJB_execute_config() {
		if (jB_execute_config == null) {
			jB_execute_config = new JButton();
			jB_execute_config.setBounds(25, 393, 210, 26);
			jB_execute_config.setText("Execute Configuration");
			
			// Each click builds a new test object and a new dialog, and nothing from an earlier
			// click is reused.
			jB_execute_config.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					// Instantiate the PDLRTestDemo class that will do the work
					PDLRTestDemo lrtDemo = null;
					try 
					{
						// The frame itself is passed instead of copied values, so later reads
						// through the public accessors see whatever the fields hold at that
						// moment.
						lrtDemo = new PDLRTestDemo(PDLRAuthzDemo2.this);
					} catch (PDtamdemoException e1) 
					{
						// If construction fails, only the exception message is shown, and the
						// return keeps the dialog from opening without a test object.
						JOptionPane.showMessageDialog(null, e1.getMessage());
						return;
					}
					
					// .. and launch the test dialog
					JDialog runDiag = new PDLRExerciseDialog(lrtDemo, PDLRAuthzDemo2.this); 
					// The dialog constructor sets no modality, so this call returns at once, and
					// the frame stays usable while the dialog is open.
					runDiag.show();
				}
			});
		}
		return jB_execute_config;
	}
	
	/**
	 * This method initializes jTF_working_dir	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTF_working_dir() {
		if (jTF_working_dir == null) {
			jTF_working_dir = new JTextField();
			jTF_working_dir.setBounds(35, 329, 121, 19);
		}
		return jTF_working_dir;
	}
	
	/**
	 * Get the value from jTF_working_dir
	 */
	public String getJTF_working_dir_text()
	{    
		// This raw text becomes the path prefix of both properties files in the exercise dialog,
		// where a "/" is always appended after it.
		return jTF_working_dir.getText();
	}
	
	/**
	 * This method initializes jTF_appl_server_host	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTF_appl_server_host() {
		if (jTF_appl_server_host == null) {
			jTF_appl_server_host = new JTextField();
			jTF_appl_server_host.setBounds(35, 180, 132, 19);
		}
		return jTF_appl_server_host;
	}
	
	/**
	 * Get the value from jTF_appl_server_host
	 */
	public String getJTF_appl_server_host_text()
	{
		return jTF_appl_server_host.getText();
	}
	
	/**
	 * This method initializes jTF_sec_master	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTF_sec_master() {
		if (jTF_sec_master == null) {
			jTF_sec_master = new JTextField();
			jTF_sec_master.setBounds(189, 278, 95, 19);
			jTF_sec_master.setText("sec_master");
		}
		return jTF_sec_master;
	}
	
	/**
	 * Get the value from the jTF_sec_master textfield
	 */
	public String getJTF_sec_master_text()
	{
		return jTF_sec_master.getText();
	}
	
	/**
	 * This method initializes jPF_sec_master_password	
	 * 	
	 * @return javax.swing.JPasswordField	
	 */
	private JPasswordField getJPF_sec_master_password() {
		if (jPF_sec_master_password == null) {
			jPF_sec_master_password = new JPasswordField();
			jPF_sec_master_password.setBounds(188, 329, 96, 19);
		}
		return jPF_sec_master_password;
	}
	
	/**
	 * Get the password from the jPF_sec_master_password field
	 */
	public char[] getJPF_sec_master_password_chararr()
	{
		// This returns the password as a char array rather than a String, as JPasswordField
		// provides it.
		return jPF_sec_master_password.getPassword(); 
	}

	/**
	 * This method initializes jTF_num_groups	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTF_num_groups() {
		if (jTF_num_groups == null) {
			jTF_num_groups = new JTextField();
			jTF_num_groups.setBounds(188, 362, 60, 19);
			// The "0" default lets getJTF_num_groups_int parse without any edit by the user.
			jTF_num_groups.setText("0");
		}
		return jTF_num_groups;
	}
	
	/**
	 * Get the integer value from this textfield
	 */
	public int getJTF_num_groups_int()
	{    
		// Blanks are trimmed, so " 3 " gives 3, and clearing the field makes this throw
		// NumberFormatException.
		return Integer.parseInt(jTF_num_groups.getText().trim());
	}
	
	/**
	 * This method initializes jB_exit	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJB_exit() {
		if (jB_exit == null) {
			jB_exit = new JButton();
			jB_exit.setBounds(241, 395, 88, 21);
			jB_exit.setText("Exit");
			jB_exit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) 
				{
					// Only this frame is released, and dialogs it opened are separate windows. No
					// default close operation is set, so the title-bar close button merely hides
					// the frame.
					dispose();
				}
			});
		}
		return jB_exit;
	}
	
	/**
	 * This is the default constructor
	 */
	public PDLRAuthzDemo2() {
		super();
		// All widgets must exist before any public accessor is called, and this call is what
		// creates them.
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(388, 524);
		this.setContentPane(getJContentPane());
		this.setTitle("PDLRAuthzDemo");
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jLabel12 = new JLabel();
			jLabel11 = new JLabel();
			jLabel10 = new JLabel();
			jLabel9 = new JLabel();
			jLabel8 = new JLabel();
			jLabel7 = new JLabel();
			jLabel6 = new JLabel();
			jLabel5 = new JLabel();
			jLabel4 = new JLabel();
			jLabel3 = new JLabel();
			jLabel2 = new JLabel();
			jLabel1 = new JLabel();
			jLabel = new JLabel();
			jContentPane = new JPanel();
			// With no layout manager, each component is placed only by its own setBounds call, and
			// a component without bounds stays invisible at zero size.
			jContentPane.setLayout(null);
			jLabel.setBounds(0, 0, 158, 27);
			jLabel.setText("Configuration and Setup");
			jLabel1.setBounds(20, 60, 121, 16);
			jLabel1.setText("Application Name:");
			jLabel2.setBounds(20, 120, 119, 14);
			jLabel2.setText("Port:");
			jLabel3.setBounds(20, 40, 98, 16);
			jLabel3.setText("Local Mode");
			jLabel4.setBounds(161, 44, 99, 14);
			jLabel4.setText("Remote Mode");
			jLabel5.setBounds(20, 200, 113, 18);
			jLabel5.setText("Policy Server:");
			jLabel6.setBounds(19, 251, 122, 16);
			jLabel6.setText("Acld Server:");
			jLabel7.setBounds(20, 306, 124, 16);
			jLabel7.setText("Workig Directory:");
			jLabel8.setBounds(20, 160, 167, 20);
			jLabel8.setText("Application Server host");
			jLabel9.setBounds(182, 252, 114, 15);
			jLabel9.setText("Security Master Id:");
			jLabel10.setBounds(183, 308, 103, 14);
			jLabel10.setText("Password:");
			jLabel11.setBounds(30, 367, 146, 13);
			jLabel11.setText("Number of Groups:");
			jLabel11.setHorizontalAlignment(SwingConstants.TRAILING);
			jLabel12.setBounds(1, 448, 123, 18);
			jLabel12.setText("Default Suffix:");
			jLabel12.setHorizontalAlignment(SwingConstants.TRAILING);
			jContentPane.add(jLabel, null);
			jContentPane.add(jLabel1, null);
			jContentPane.add(jLabel2, null);
			jContentPane.add(jLabel3, null);
			jContentPane.add(jLabel4, null);
			jContentPane.add(jLabel5, null);
			jContentPane.add(jLabel6, null);
			jContentPane.add(jLabel7, null);
			// The lazy getters called from here are what first create the text fields, the
			// password field and the buttons.
			jContentPane.add(getJTF_local_appName(), null);
			jContentPane.add(getJTF_remote_appName(), null);
			jContentPane.add(getJTF_local_port(), null);
			jContentPane.add(getJTF_remote_port(), null);
			jContentPane.add(getJTF_policy_server(), null);
			jContentPane.add(getJTF_acld_server(), null);
			jContentPane.add(getJB_execute_config(), null);
			jContentPane.add(getJTF_working_dir(), null);
			jContentPane.add(jLabel8, null);
			jContentPane.add(getJTF_appl_server_host(), null);
			jContentPane.add(jLabel9, null);
			jContentPane.add(getJTF_sec_master(), null);
			jContentPane.add(jLabel10, null);
			jContentPane.add(getJPF_sec_master_password(), null);
			jContentPane.add(getJTF_num_groups(), null);
			jContentPane.add(getJB_exit(), null);
			jContentPane.add(jLabel12, null);
			jContentPane.add(getJTF_default_suffix(), null);
			jContentPane.add(jLabel11, null);
		}
		return jContentPane;
	}
	
	/**
	 * This returns the untrimmed policy server text, read straight from the field built during
	 * construction.
	 */
	public String getJTF_policy_server_name()
	{
		return jTF_policy_server.getText();
	}	
	/**
	 * This method initializes jTF_default_suffix	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTF_default_suffix() {
		if (jTF_default_suffix == null) {
			jTF_default_suffix = new JTextField();
			jTF_default_suffix.setBounds(132, 449, 169, 19);
			// This default suffix is prefilled so the user can run without typing one.
			jTF_default_suffix.setText("ou=demo,o=example,c=us");
		}
		return jTF_default_suffix;
	}
	
	/**
	 * Get the value from the jTF_default_suffix textfield 
	 */
	public String getJTF_default_suffix_text()
	{
		// The suffix is returned as typed, with no trimming or format check.
		return jTF_default_suffix.getText();
	}
	
}
