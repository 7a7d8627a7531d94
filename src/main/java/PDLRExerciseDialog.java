/*
 * Drives repeated access-decision runs against a PDLRTestDemo that was created by the
 * configuration frame, and tears that object down when the dialog is cancelled or closed. The user
 * sets a repeat count and four options. Run Test builds two properties-file paths from the frame's
 * working directory and application names and passes them, with the options, to runDemo. The
 * TearDown flag is set by the Cancel button so that the window-closing handler does not call
 * tearDown a second time.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The test object and the configuration frame are supplied through the constructor, and no other
 * shown constructor sets them.
 */
public class PDLRExerciseDialog extends JDialog {

	private JPanel jPanel = null;
	private JLabel jLabel = null;
	private JTextField jTF_num_access_decisions = null;
	private JCheckBox jCB_diable_cred_cache = null;
	private JCheckBox jCB_measure_avg_times = null;
	private JButton jButton = null;
	private JButton jButton1 = null;
	private JCheckBox jCB_new_authz_Context = null;
	private JCheckBox jCB_new_PDPrincipal = null;
	
	// Reference to the test object and to the configuration frame that launched this dialog
	private PDLRTestDemo PDLRZDemo   = null;
	/**
	 * The frame is read again on every Run Test click, so edits made to it after this dialog opens
	 * still take effect.
	 */
	private PDLRAuthzDemo2 PDLRAuthzD2 = null;
	/**
	 * This is set only after a Cancel click, and the closing handler checks it to decide whether
	 * tearDown still needs to run.
	 */
	private boolean TearDown = false;
	
	/**
	 * This is a constructor that will use the references to get at the test object
	 * and the configuration values.
	 * @param lrtd
	 * @param lra_2
	 */
	public PDLRExerciseDialog(PDLRTestDemo lrtd, PDLRAuthzDemo2 lra_2)
	{
		PDLRZDemo = lrtd;
		PDLRAuthzD2 = lra_2;
		initialize();
		TearDown = false;
	}
	
	/**
	 * This method initializes this
	 */
	private void initialize() {
        this.setContentPane(getJPanel());
		this.setTitle("PDLRAuthzDemo - Exercise");
		this.setSize(650, 250);
		
		// windowClosing fires for the title-bar close button but not for dispose(), so the Cancel
		// path alone never triggers this handler.
		this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e)
            {
            	if (!TearDown)
            		PDLRZDemo.tearDown(PDLRAuthzD2);
            }
        });
	}

	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jLabel = new JLabel();
			jPanel = new JPanel();
			// With a null layout, each widget's own setBounds call is the only thing that
			// positions it.
			jPanel.setLayout(null);
			jLabel.setBounds(35, 20, 325, 22);
			jLabel.setText("Number of times to execute Access Decision:");
			jPanel.add(jLabel, null);
			jPanel.add(getJTF_num_access_decisions(), null);
			jPanel.add(getJCB_diable_cred_cache(), null);
			jPanel.add(getJCB_measure_avg_times(), null);
			// The context checkbox's listener refers to the PDPrincipal checkbox field, which the
			// next line creates before any user event can fire.
			jPanel.add(getJCB_new_authz_Context(), null);
			jPanel.add(getJCB_new_PDPrincipal(), null);
			jPanel.add(getJButton(), null);
			jPanel.add(getJButton1(), null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jTF_num_access_decisions	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTF_num_access_decisions() {
		if (jTF_num_access_decisions == null) {
			jTF_num_access_decisions = new JTextField();
			jTF_num_access_decisions.setBounds(35, 45, 40, 19);
			// This defaults to a single access decision per run.
			jTF_num_access_decisions.setText("1");
		}
		return jTF_num_access_decisions;
	}

	/**
	 * This method initializes jCB_diable_cred_cache	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCB_diable_cred_cache() {
		if (jCB_diable_cred_cache == null) {
			jCB_diable_cred_cache = new JCheckBox();
			jCB_diable_cred_cache.setBounds(34, 72, 225, 21);
			jCB_diable_cred_cache.setText("Disable Credential Cache");
		}
		return jCB_diable_cred_cache;
	}

	/**
	 * This method initializes jCB_measure_avg_times	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCB_measure_avg_times() {
		if (jCB_measure_avg_times == null) {
			jCB_measure_avg_times = new JCheckBox();
			jCB_measure_avg_times.setBounds(34, 105, 225, 21);
			jCB_measure_avg_times.setText("Measure and Average Times");
		}
		return jCB_measure_avg_times;
	}

	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setBounds(218, 191, 155, 31);
			jButton.setText("Cancel (Tear Down)");
			jButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// tearDown runs before the flag is set and the dialog disposed, so if tearDown
					// throws, the dialog stays open and closing it will try tearDown again.
					PDLRZDemo.tearDown(PDLRAuthzD2);
					TearDown = true;
					dispose();
				}
			});
		}
		return jButton;
	}

	/**
	 * This method initializes jButton1	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			jButton1.setBounds(47, 191, 139, 31);
			jButton1.setText("Run Test");
			jButton1.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					// For example, a working directory of "/opt/demo" and the default local name
					// give "/opt/demo/app_local.properties", while an empty working directory
					// gives "/app_local.properties".
					String lclPropString = PDLRAuthzD2.getJTF_working_dir_text() + "/" + PDLRAuthzD2.getJTF_local_appName_text() + ".properties";
					String remPropString = PDLRAuthzD2.getJTF_working_dir_text() + "/" + PDLRAuthzD2.getJTF_remote_appName_text() + ".properties";
					// The count is trimmed, and an empty or non-numeric count is shown in a message
					// instead of running. The new-PDPrincipal flag is passed before the
					// new-authz-context flag, the reverse of their on-screen order.
					try {
						PDLRZDemo.runDemo (Integer.parseInt(getJTF_num_access_decisions().getText().trim()), getJCB_diable_cred_cache().isSelected(), 
									   getJCB_measure_avg_times().isSelected(), getJCB_new_PDPrincipal().isSelected(), getJCB_new_authz_Context().isSelected(), lclPropString, remPropString);
					} catch (NumberFormatException nfe) {
						// Only parse failures of the count are caught here, and the message shown
						// is the exception's text.
						JOptionPane.showMessageDialog(null, nfe.getMessage());
					}
				}
			});
		}
		return jButton1;
	}

	/**
	 * This method initializes jCB_new_authz_Context	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCB_new_authz_Context() {
		if (jCB_new_authz_Context == null) {
			jCB_new_authz_Context = new JCheckBox();
			jCB_new_authz_Context.setBounds(34, 129, 400, 21);
			jCB_new_authz_Context.setText("Use new PDAuthorizationContext for each decision");
			
            // Selecting this box forces the PDPrincipal box on and locks it. Clearing it unlocks
            // that box but leaves it checked until the user unticks it.
            jCB_new_authz_Context.addChangeListener(new ChangeListener() 
            {
                public void stateChanged(ChangeEvent e)
                {
                    if(jCB_new_authz_Context.isSelected() == true) 
                    {
                    	jCB_new_PDPrincipal.setSelected(true);
                    	jCB_new_PDPrincipal.setEnabled(false);
                    }
                    else
                    	jCB_new_PDPrincipal.setEnabled(true);
                }
            });
		}
		return jCB_new_authz_Context;
	}

	/**
	 * This method initializes jCB_new_PDPrincipal	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCB_new_PDPrincipal() {
		if (jCB_new_PDPrincipal == null) {
			jCB_new_PDPrincipal = new JCheckBox();
			jCB_new_PDPrincipal.setBounds(34, 161, 350, 21);
			jCB_new_PDPrincipal.setText("Use new PDPrincipal for each access decision");
		}
		return jCB_new_PDPrincipal;
	}

}
