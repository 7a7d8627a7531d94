/*
 * Sets up, exercises and removes a demo of local-mode and remote-mode authorization through the PD
 * admin and authorization APIs. The constructor configures one local and one remote application
 * server from values on the PDLRAuthzDemo2 form, writing each server's properties file and key
 * store into the working directory. It then creates a user, groups, a protected object space with
 * two objects, an ACL, a POP and an authorization rule. runDemo rewrites the credential-cache
 * lifetime in both properties files, opens an authorization context for each and runs repeated
 * permission checks, timed or not, for that user. tearDown undoes the constructor's work in
 * dependency order and unconfigures both servers. All three share the static msgs collector,
 * plcySvrs, myLocale and userName, which only the constructor sets, so it must run first.
 */
import com.syrerio.pd.jadmin.PDAcl;
import com.syrerio.pd.jadmin.PDAclEntryUser;
import com.syrerio.pd.jadmin.PDAdmin;
import com.syrerio.pd.jadmin.PDAppSvrConfig;
import com.syrerio.pd.jadmin.PDAppSvrSpecLocal;
import com.syrerio.pd.jadmin.PDAppSvrSpecRemote;
import com.syrerio.pd.jadmin.PDAuthzRule;
import com.syrerio.pd.jadmin.PDDomain;
import com.syrerio.pd.jadmin.PDGroup;
import com.syrerio.pd.jadmin.PDPop;
import com.syrerio.pd.jadmin.PDProtObject;
import com.syrerio.pd.jadmin.PDProtObjectSpace;
import com.syrerio.pd.jadmin.PDServer;
import com.syrerio.pd.jadmin.PDSvrInfo;
import com.syrerio.pd.jadmin.PDTodAccessInfo;
import com.syrerio.pd.jadmin.PDUser;
import com.syrerio.pd.jazn.PDAuthorizationContext;
import com.syrerio.pd.jazn.PDPermission;
import com.syrerio.pd.jazn.PDPrincipal;
import com.syrerio.pd.jutil.PDAttrs;
import com.syrerio.pd.jutil.PDContext;
import com.syrerio.pd.jutil.PDException;
import com.syrerio.pd.jutil.PDMessage;
import com.syrerio.pd.jutil.PDMessages;
import com.syrerio.pd.jutil.PDRgyGroupName;
import com.syrerio.pd.jutil.PDRgyUserName;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

/**
 * runDemo and tearDown read userName, plcySvrs and myLocale, and processPDMessages reads msgs, all
 * of which only the constructor fills in, so an instance is built once and then used by runDemo
 * any number of times before tearDown.
 */
public class PDLRTestDemo {
    
    /**
     * Static, so processPDMessages and every instance share one collector; the constructor
     * replaces it with a fresh PDMessages, each API call appends to it, and processPDMessages
     * empties it after printing.
     */
    static PDMessages      msgs      = null;
    /**
     * Prefix used by banner and by the exception line that processPDMessages prints.
     */
    static String          testName  = new String("LRDemo");
    
    /**
     * While true, processPDMessages skips the banner and the per-message dump and prints only the
     * failure notice and a blank line.
     */
    static boolean   reduceOutputFromProcessPDMessages = true;
    /**
     * Set by the constructor to user_LRADemo. runDemo builds principals for this user and tearDown
     * deletes it, so both see null if the constructor returned before reaching that assignment.
     */
    String userName = null;
    /**
     * Policy server list built in the constructor and passed again by tearDown to both
     * unconfigureAppSvr calls.
     */
    ArrayList plcySvrs=null;
    Locale myLocale = null;
    
    //group names and descriptions (the group index is appended)
    private static String pdGroupName = "LRADemo_group_";
    /**
     * With index i these give the group name LRADemo_group_i and the description
     * LRADemo_Description_group_i; the constructor and tearDown both derive names this way, so a
     * change here changes what tearDown looks for.
     */
    private static String pdGroupDesc = "LRADemo_Description_group_";
    
    /**
     * Runs the whole setup in one sequence. Failures while building or configuring the local
     * server throw PDtamdemoException. Failures in the remote spec or remote configuration print a
     * trace and return, skipping the rest of the setup. Every later failure is printed and the
     * next step still runs.
     */
    public PDLRTestDemo (PDLRAuthzDemo2  LRADemo) throws PDtamdemoException {
        
        // contains PDSvrInfo objects(s) for the policy server 
        plcySvrs = new ArrayList();
        
        // contains PDSvrInfo object(s) for ACL directory
        ArrayList acldSvrs = new ArrayList();
        
        //This object contains any PDMessage(s) returned from each security call
        msgs = new PDMessages();
        
        //get a locale
        myLocale = new Locale("ENGLISH", "US");
        
        //Define the policy and ACL servers
        try {
            // The policy server entry goes into the plcySvrs field because tearDown hands the same
            // list to unconfigureAppSvr; the ACL server list stays local to the constructor.
            PDSvrInfo plcySvr = new PDSvrInfo(LRADemo.getJTF_policy_server_name(),
                                              7135, 
                                              1,
                                              myLocale, 
                                              msgs);
            plcySvrs.add(plcySvr);
            // Built the same way as the policy server entry, but from the ACL server name field,
            // and kept only for the two specs below.
            PDSvrInfo acldSvr = new PDSvrInfo(LRADemo.getJTF_acld_server_name(), 
                                              7136,
                                              1,
                                              myLocale,
                                              msgs);
            acldSvrs.add(acldSvr);
        } catch (PDException e2) {
            System.out.println("Problem allocating PDSvrInfo");
            // Only the message string reaches the caller; the PDException itself is printed here
            // but not attached to the new exception.
            throw new PDtamdemoException("Problem allocating PDSvrInfo");
        }
        
        //create LOCAL application spec
        PDAppSvrSpecLocal spec = null;
        //This is needed for someone to be able to create acls in the local case
        ArrayList groupNames = new ArrayList();
        // This list becomes the local spec's group list; the remote spec below gets null in that
        // position.
        groupNames.add(new String("iv-admin"));
        try {
            // Example: a working directory of /opt/demo gives file:/opt/demo, the directory URL
            // handed to the local spec.
            String WorkingDirURLroot = new String("file:" +  LRADemo.getJTF_working_dir_text());
            // Both specs use the same application server host and the same policy and ACL server
            // lists; only the local one also gets the group list and the working directory URL.
            spec = new PDAppSvrSpecLocal(LRADemo.getJTF_local_appName_text(),
                                         LRADemo.getJTF_local_appName_text() + " desc",
                                         null,
                                         groupNames,
                                         LRADemo.getJTF_appl_server_host_text(),
                                         LRADemo.getJTF_local_port_int(),
                                         plcySvrs,
                                         acldSvrs,
                                         true,
                                         1000,
                                         new URL(WorkingDirURLroot),
                                         true,
                                         myLocale,
                                         msgs);
            
        }
        catch (PDException e1)
        {
            System.out.println("Problem creating local spec");
            e1.printStackTrace();
            throw new PDtamdemoException("Problem creating local spec");
        }
        catch (MalformedURLException e)
        {
            System.out.println("Malformed URL" + "file:" +  LRADemo.getJTF_working_dir_text());
            e.printStackTrace();
            throw new PDtamdemoException("Malformed URL - see console stack trace");
        }
        
        //configure the local Application Server.
        try{
            // Example: working directory /opt/demo and local application name LocalApp give
            // file:/opt/demo/LocalApp.properties. The PDContext here, the one in tearDown and the
            // local file that runDemo is given all read this same path.
            String configURL =  new String("file:" + LRADemo.getJTF_working_dir_text() + "/" +
                                           LRADemo.getJTF_local_appName_text() + ".properties");
            
            // The key store sits next to the properties file, with the same base name and the .ks
            // suffix.
            String keyRingURL = new String("file:" +  LRADemo.getJTF_working_dir_text() + "/" +
                                           LRADemo.getJTF_local_appName_text() + ".ks");
            
            // Configures the local server as the security master in the management domain, writing
            // the properties and key store to the two URLs above. The PDContext created later
            // reads that properties file, so this step must come first.
            PDAppSvrConfig.configureAppSvr(LRADemo.getJTF_sec_master_text(),
                                           LRADemo.getJPF_sec_master_password_chararr(),
                                           PDDomain.getMgmtDomainName(),
                                           spec,
                                           new URL(configURL),
                                           new URL(keyRingURL),
                                           1,
                                           myLocale,
                                           "LRDemo",
                                           msgs);
        }
        catch ( PDException e1)
        {
            System.out.println("Problem configuring local mode Server");
            e1.printStackTrace();
            throw new PDtamdemoException("Problem creating local mode server");
        }
        catch (MalformedURLException e)
        {
            System.out.println("Malformed URL" + "file:" +  LRADemo.getJTF_working_dir_text());
            e.printStackTrace();
            throw new PDtamdemoException("Malformed URL - see console stack trace");
        }
        
        
        //have an AppSvrSpecRemote existing
        PDAppSvrSpecRemote rspec = null;
        try {
            // Built from the remote application name and remote port; unlike the local spec it has
            // no group list and no working directory.
            rspec = new PDAppSvrSpecRemote(LRADemo.getJTF_remote_appName_text(),
                                           LRADemo.getJTF_remote_appName_text() + "_desc",
                                           null,
                                           null,
                                           LRADemo.getJTF_appl_server_host_text(),
                                           LRADemo.getJTF_remote_port_int(),
                                           plcySvrs,
                                           acldSvrs,
                                           true,
                                           myLocale,
                                           msgs);
        } catch ( PDException e1) {
            System.out.println("Problem creating remote spec");
            e1.printStackTrace();
            // Returning here ends construction before admin initialization, the user, groups and
            // objects are created, so userName is still null.
            return; //there is no more to do here
        }
        
        // Prints and then clears whatever the three spec constructors added, so the next batch
        // shows only its own messages.
        processPDMessages(msgs);
        
        //configure the Application Server.
        try
        {
            // Same call as for the local server, using the remote application's properties and key
            // store file names in the same working directory.
            PDAppSvrConfig.configureAppSvr(LRADemo.getJTF_sec_master_text(),
                                           LRADemo.getJPF_sec_master_password_chararr(),
                                           PDDomain.getMgmtDomainName(),
                                           rspec,
                                           new URL("file:" + LRADemo.getJTF_working_dir_text() + "/" +
                                           LRADemo.getJTF_remote_appName_text() + ".properties"),
                                           new URL("file:" + LRADemo.getJTF_working_dir_text() + "/" +
                                           LRADemo.getJTF_remote_appName_text() + ".ks"),
                                           1,
                                           myLocale,
                                           "LRDemo",
                                           msgs);
        }
        catch ( PDException e1)
        {
            System.out.println("Problem configuring remote mode Server");
            e1.printStackTrace();
            return; //there is no more to do here
        }
        catch (MalformedURLException e)
        {
            System.out.println("Malformed URL" + "file:" +  LRADemo.getJTF_working_dir_text());
            e.printStackTrace();
            return; //there is no more to do here
        }
        
        try {
            // A failure is only printed; the context and policy steps below still run.
            PDAdmin.initialize("LRDemo", msgs);
        } catch (PDException e2) {
            System.out.println("Failed to do admin initalize");
            e2.printStackTrace();
        } 
        
        
        PDContext ctx=null;
        //Constructing a PDContext
        try {
            // Opens the admin context from the local properties file that configureAppSvr wrote
            // above. If this fails, ctx stays null and is still passed to every later call in the
            // constructor.
            ctx = new PDContext(new URL("file:" + LRADemo.getJTF_working_dir_text() + "/" +
                                        LRADemo.getJTF_local_appName_text() + ".properties"));
        } catch (PDException e3) {
            System.out.println("Problem instantiating PDContext");
            e3.printStackTrace();
        } catch (MalformedURLException e) {
            System.out.println("Malformed URL file:" + LRADemo.getJTF_working_dir_text() + "/" +
                               LRADemo.getJTF_local_appName_text() + ".properties");
            e.printStackTrace();
        }
        
        //UserRegistryName
        PDRgyUserName pdUserRgyNameObj = null;
        
        //note that userName = user_LRADemo (same as our local user)
        userName = new String("user_LRADemo");
        
        // userName already starts with user_, so the prefix appears twice in the DN: with the
        // suffix dc=demo the result is cn=user_user_LRADemo,dc=demo.
        String pdUserRgyName = "cn=user_" + userName + "," + LRADemo.getJTF_default_suffix_text();
        
        pdUserRgyNameObj = new PDRgyUserName(pdUserRgyName, "first", "last");
        
        try {
            // The fixed password set here is the same one runDemo passes each time it builds a
            // PDPrincipal for this user.
            PDUser.createUser(ctx,
                              userName,
                              pdUserRgyNameObj,
                              "User Desc",
                              "password".toCharArray(),
                              null,
                              false,
                              true,
                              msgs);
            
            // process and dump out the PDMessages
            processPDMessages(msgs);
            
            //make the account valid in case the LDAP default is that new accounts are invalid
            PDUser.setAccountValid(ctx, userName, true, msgs);
            
            
            processPDMessages(msgs);
            
        } catch (PDException e2) {
            System.out.println("Problem creating user " + userName);
            e2.printStackTrace();
        }
        
        //hold the name of the group which will be created
        String pdGroupRgyName    = null;
        
        //hold the registry name
        PDRgyGroupName pdGroupRgyNameObj = null;
        
        //use this to create membership
        ArrayList members = new ArrayList();
        // The single-member list reused for every group in the loop below.
        members.add(new String(userName));
        
        // Runs getJTF_num_groups_int() times with i starting at 0; a count of 3 creates
        // LRADemo_group_0, LRADemo_group_1 and LRADemo_group_2, and a count of 0 or less creates
        // none.
        for (int i = 0 ; i < LRADemo.getJTF_num_groups_int(); i++){
            
            //construct the group registry name from the default suffix
            pdGroupRgyNameObj =
            new PDRgyGroupName("cn=" + pdGroupName + i + "," + LRADemo.getJTF_default_suffix_text() );
            try {
                
                // The short name and the registry CN share one string, e.g. LRADemo_group_1 and
                // cn=LRADemo_group_1,dc=demo.
                PDGroup.createGroup(ctx, pdGroupName + i,
                                    pdGroupRgyNameObj, pdGroupDesc + i,
                                    null,
                                    msgs);
                
            } 
            catch (PDException e) {
                
                // Messages are dumped before the error line so the server's reasons appear next to
                // it. The loop still goes on to addMembers for the same group.
                processPDMessages(msgs);
                System.out.println("Unable to create group " + pdGroupName + i);
                e.printStackTrace();
                
            }
            
            try {
                // Adds user_LRADemo to group i, whether or not createGroup above succeeded.
                PDGroup.addMembers(ctx, pdGroupName + i, members,
                                   msgs);
            } catch (PDException e2) {
                processPDMessages(msgs);
                System.out.println("Unable to add " + userName + " to group " + pdGroupName + i); 
                e2.printStackTrace();
            }
            
        } 
        
        
        //dummy PDAttrs object
        PDAttrs nAttrs = null;
        
        // The object space is created first, then the two objects under /objectsp_LRDemo. All
        // three calls share one try, so a failure in any of them skips the creations after it.
        try {
            //make an objectspace
            PDProtObjectSpace.createProtObjectSpace(ctx, "/objectsp_LRDemo", null, msgs);
            processPDMessages(msgs);
            
            //make an object
            PDProtObject.createProtObject(ctx, "/objectsp_LRDemo/object_LRDemo1",
                                          null, true, null, nAttrs, msgs);
            processPDMessages(msgs);
            //make an object
            PDProtObject.createProtObject(ctx, "/objectsp_LRDemo/object_LRDemo2",
                                          null, true, null, nAttrs, msgs);
            processPDMessages(msgs);
            
        } catch (PDException e3) {
            System.out.println("Problem creating objectspace and/or object /objectsp_LRDemo/object_LRDemo1");
            e3.printStackTrace();
        }
        
        //ACL and entry to create
        String aclName     = new String("acl_LRADemo");
        
        // Creates the ACL, gives the demo user the Tr actions that runDemo checks for and gives
        // sec_master a longer action string, then attaches the ACL at the object space root. Any
        // failure skips the rest of this block.
        try {
            //Create an ACL
            PDAcl.createAcl(ctx, aclName, aclName + " Description", null, null, null, null, nAttrs, msgs);
            processPDMessages(msgs);
            
            //create a entry for the local user
            PDAclEntryUser entry = new PDAclEntryUser(ctx, userName, "Tr", msgs);
            processPDMessages(msgs);
            PDAcl.setPDAclEntryUser(ctx, aclName, entry, msgs);
            processPDMessages(msgs);
            
            //Create an entry for sec_master
            entry = new PDAclEntryUser(ctx, "sec_master", "TcmdbvaBR", msgs);
            processPDMessages(msgs);
            PDAcl.setPDAclEntryUser(ctx, aclName, entry, msgs);
            processPDMessages(msgs);
            
            //attach the ACL
            PDProtObject.attachAcl(ctx, "/objectsp_LRDemo", aclName, msgs);
            processPDMessages(msgs);
            
        } catch (PDException e4) {
            System.out.println("Problem creating acl and attaching to objects");
            e4.printStackTrace();
        }
        
        //POP to create
        String POPName = new String("pop_LRADemo");
        // The POP is created, given a time-of-day restriction and attached at /objectsp_LRDemo,
        // the same path as the ACL; tearDown detaches it from there.
        try {
            PDPop.createPop(ctx, POPName, POPName + " Description", nAttrs, msgs);
            processPDMessages(msgs);
            
            //this is the Time of day access restriction that will be created
            PDTodAccessInfo inTodAccessInfo =
            new PDTodAccessInfo(62L, 300L, 1020L, 0, myLocale, msgs);
            
            // Flushes messages from building the time-of-day object before it is applied to the
            // POP.
            processPDMessages(msgs);
            
            //set the TOD info
            PDPop.setTodAccessInfo(ctx, POPName, inTodAccessInfo, msgs);
            processPDMessages(msgs);
            
            //attach a POP to an objectspace
            PDProtObject.attachPop(ctx, "/objectsp_LRDemo", POPName, msgs);
            processPDMessages(msgs);
            
        } catch (PDException e7) {
            System.out.println("Problem creating or attaching POP to objects");
            e7.printStackTrace();
        }
        
        //the authzrule to create
        //limits the actions to 1 and makes sure no one has "m".  Otherwise they fail
        String ruleText = "<xsl:if test='string-length(azn_engine_requested_actions) = 1 and not(contains(azn_engine_requested_actions, \"m\") )'>!TRUE!</xsl:if>";
        // The rule text only yields !TRUE! when the requested action string is one character long
        // and contains no m. For example r alone passes, Tr has length 2 and fails, and m fails.
        // This fail reason is stored with the rule.
        String failReason = "Actions were not limited to 1 or there was a m in the action list";
        
        try {
            // The rule is created, then read back into a PDAuthzRule by name, and attached only to
            // object_LRDemo1, not to object_LRDemo2.
            String ruleName = new String("rule_LRADemo");
            //make an authzrule
            PDAuthzRule.createAuthzRule(ctx,
                                        ruleName,
                                        ruleName + " Description",
                                        ruleText,
                                        failReason,
                                        msgs);
            processPDMessages(msgs);
            PDAuthzRule test = new PDAuthzRule(ctx, ruleName, msgs);
            processPDMessages(msgs);
            PDProtObject.attachAuthzRule(ctx, "/objectsp_LRDemo/object_LRDemo1", ruleName, msgs);
            processPDMessages(msgs);
            
        } catch (PDException e5) {
            System.out.println("Problem creating AuthzRule and attaching it");
            e5.printStackTrace();
        }
        
        try {
            // Called once, after every policy object above has been created and attached; a
            // failure is only printed.
            PDServer.replicateServer(ctx, null, msgs);
        } 
        catch (PDException e8) 
        {
            System.out.println("Problem replicating server");
            e8.printStackTrace();
        }
        
        try {
            // tearDown opens its own context from the same properties file, so this one is not
            // reused. It is null when the context could not be built.
            if (ctx != null) ctx.close();
        }
        catch (PDException e6)
        {
            System.out.println("Problem closing PDContext");
            e6.printStackTrace();
        }
        
    }
    
    /**
     * Undoes the constructor in reverse dependency order: attachments, then the ACL, POP and rule,
     * then the objects and object space, then the groups, the user and both server configurations.
     * Each stage has its own try, so a failure is printed and the next stage still runs. Every
     * name is derived again from the form, so the form must hold the values the constructor used.
     */
    public void tearDown (PDLRAuthzDemo2  LRADemo)
    {
        
        PDContext ctx=null;
        //Constructing a PDContext
        try {
            // Same local properties file as the constructor; a new context is opened because the
            // constructor closed its own.
            ctx = new PDContext(new URL("file:" + LRADemo.getJTF_working_dir_text() + "/" +
                                        LRADemo.getJTF_local_appName_text() + ".properties"));
        } catch (PDException e3) {
            System.out.println("Problem instantiating PDContext");
            e3.printStackTrace();
        } catch (MalformedURLException e) {
            System.out.println("Malformed URL file:" + LRADemo.getJTF_working_dir_text() + "/" +
                               LRADemo.getJTF_local_appName_text() + ".properties");
            e.printStackTrace();
        }
        
        //detach everything from the objectspace always ensure the object space be empty before 
        //deleting
        try
        {    
            // The paths match the constructor's attach calls. All three detaches share one try, so
            // if the ACL detach throws, the POP and rule detaches are not attempted.
            PDProtObject.detachAcl(ctx, "/objectsp_LRDemo", msgs);
            PDProtObject.detachPop(ctx, "/objectsp_LRDemo", msgs);
            PDProtObject.detachAuthzRule(ctx, "/objectsp_LRDemo/object_LRDemo1", msgs);
        }
        catch (PDException e1)
        {
            // Printing the messages also clears them, so the next stage starts with an empty
            // collector.
            processPDMessages(msgs);
            System.out.println("Problem detaching ACLs, rules, or POPS");
            e1.printStackTrace();
        }
        
        try
        {
            //once detached, delete the ACL, POP and rule
            String aclName = new String("acl_LRADemo");
            // Runs after the detaches; one failing delete skips the deletes after it in this
            // block.
            PDAcl.deleteAcl(ctx, aclName, msgs);
            String POPName = new String("pop_LRADemo");
            PDPop.deletePop(ctx, POPName, msgs);
            String ruleName = new String("rule_LRADemo");
            PDAuthzRule.deleteAuthzRule(ctx, ruleName, msgs);
        }
        catch (PDException e2)
        {
            processPDMessages(msgs);
            System.out.println("Problem deleting ACLs, rules, or POPS");
            e2.printStackTrace();
        }
        
        //delete the objects and object space that were created
        try
        {    
            // Both objects are deleted before the object space root, as the comment above
            // requires.
            PDProtObject.deleteProtObject(ctx, "/objectsp_LRDemo/object_LRDemo1", msgs);
            PDProtObject.deleteProtObject(ctx, "/objectsp_LRDemo/object_LRDemo2", msgs);
            
            //deleting the top of the object space
            PDProtObjectSpace.deleteProtObjectSpace(ctx, "/objectsp_LRDemo",msgs);   
        }
        catch (PDException e4)
        {
            processPDMessages(msgs);
            System.out.println("Problem deleting ProtObjects");
            e4.printStackTrace();
        }
        
        //hold the name of the group which will be deleted
        String pdGroupRgyName    = null;
        
        //hold the registry name
        PDRgyGroupName pdGroupRgyNameObj    = null;
        
        ArrayList members = new ArrayList();
        members.add(userName);
        
        // Uses the same count and naming as the constructor's loop, so each LRADemo_group_i
        // created there is deleted here.
        for (int i = 0 ; i < LRADemo.getJTF_num_groups_int() ; i++){
            
            //construct the group registry name from the default suffix
            pdGroupRgyNameObj =
            new PDRgyGroupName("cn=" + pdGroupName + i + "," + LRADemo.getJTF_default_suffix_text());
            try {
                
                PDGroup.deleteGroup(ctx, pdGroupName + i, true, msgs);
                
            } catch (PDException e) {
                
                processPDMessages(msgs);
                System.out.println("Unable to delete group " + pdGroupName + i);
                e.printStackTrace();
                
            }
            
        } 
        
        //deleting user
        try
        {    
            // The user is deleted after the groups that listed it as a member.
            PDUser.deleteUser(ctx, userName, true, msgs);
            
        }
        catch (PDException e5)
        {
            processPDMessages(msgs);
            System.out.println("Problem deleting User");
            e5.printStackTrace();
        }
        
        try
        {
            // Unconfigures the local server, then the remote one, each located by its properties
            // file in the working directory. Both calls share one try, so if the first throws, the
            // second is not attempted.
            PDAppSvrConfig.unconfigureAppSvr(LRADemo.getJTF_sec_master_text(), 
                                             LRADemo.getJPF_sec_master_password_chararr(), 
                                             "Default",
                                             LRADemo.getJTF_local_appName_text(),
                                             LRADemo.getJTF_appl_server_host_text(),
                                             plcySvrs,
                                             new URL("file:" + LRADemo.getJTF_working_dir_text() + "/" +
                                             LRADemo.getJTF_local_appName_text() + ".properties"),
                                             myLocale,
                                             msgs);
            
            PDAppSvrConfig.unconfigureAppSvr(LRADemo.getJTF_sec_master_text(),
                                             LRADemo.getJPF_sec_master_password_chararr(),
                                             "Default",
                                             LRADemo.getJTF_remote_appName_text(),
                                             LRADemo.getJTF_appl_server_host_text(),
                                             plcySvrs,
                                             new URL("file:" + LRADemo.getJTF_working_dir_text() + "/" +
                                             LRADemo.getJTF_remote_appName_text() + ".properties"),
                                             myLocale,
                                             msgs);
        } 
        catch (MalformedURLException e6)
        {
            System.out.println("Malformed URL");
            e6.printStackTrace();
        }
        catch ( PDException e6)
        {
            
            System.out.println("Problem with unconfiguiring remote server");
            e6.printStackTrace();
        }
        
    }
    
    /**
     * Runs reps rounds of four permission checks, local and remote for both objects, as the
     * constructor's user. First it rewrites appsvr-credcache-life in both properties files. Only
     * then does it open an authorization context from each file, so each context reads the new
     * value. meas_avg_time times principal creation and each check; newPDAuthContext and
     * newPDPrincipal rebuild contexts, permissions or principals at the end of each round.
     */
    public void runDemo (int reps, boolean disableCache, boolean meas_avg_time,
                         boolean newPDPrincipal, boolean newPDAuthContext, String localAppProp,
                         String remoteAppProp)
    {
        //local and remote authorization contexts, permissions, and rincipals
        PDAuthorizationContext l_ctx=null;
        PDAuthorizationContext r_ctx=null;
        
        
        // One permission per object and context, each for the Tr actions the ACL grants the demo
        // user.
        PDPermission perm_l1=null;
        PDPermission perm_l2=null;
        PDPermission perm_r1=null;
        PDPermission perm_r2=null;
        
        // One principal per context, both for the same user and password.
        PDPrincipal l_PDprin=null;
        PDPrincipal r_PDprin=null;
        
        System.out.println("---- Demo Run " + reps + " Repetitions using" );
        System.out.println("                     Disable cache = " + disableCache );
        System.out.println("                     Measure time  = " + meas_avg_time);
        System.out.println("       New PDPrincipalDisable /rep = " + newPDPrincipal);
        System.out.println("   New PDAuthorizationContext /rep = " + newPDAuthContext);
        System.out.println("Times are in milliseconds");
        
        
        
        //array that has the results
        ArrayList resultsArr = null;
        
        // Each Properties object holds a whole file, so store writes back every key, not only the
        // cache lifetime.
        Properties cfg_local_Props = new Properties();
        Properties cfg_remote_Props = new Properties();
        
        // One stream variable, reopened for each file and closed after each store.
        FileOutputStream os = null;
        
        // Reused for every measurement: each start/stop pair brackets one call, and getTime is
        // read right after stop.
        PDTimer t1 = new PDTimer();
        
        //start by diabling caching of the authz cred
        if ( disableCache ) {
            // step 1 - read properties and set cache to 0 then write out local
            try (FileInputStream in = new FileInputStream(localAppProp)) {
                // try-with-resources closes the input stream before the same file is reopened for
                // writing below.
                cfg_local_Props.load(in);
            } 
            catch (FileNotFoundException e) {
                System.out.println("file not found " + localAppProp);
                e.printStackTrace();
            } 
            catch (IOException e) {
                System.out.println("Had trobule reading file " + localAppProp);
                e.printStackTrace();
            }
            // Integer.parseInt throws NumberFormatException when the key is absent or not numeric,
            // and none of the catches around here covers it.
            String cred_cache_life = cfg_local_Props.getProperty("appsvr-credcache-life");
            // Example: a lifetime of 600 is rewritten as 0; a lifetime already at 0 is left as it
            // is, but the file is still rewritten.
            if (Integer.parseInt(cred_cache_life) != 0) {
                cfg_local_Props.setProperty("appsvr-credcache-life","0");
            }
            
            try {
                // Opening a FileOutputStream truncates the file, so the Properties object loaded
                // above is the only copy of its contents until store completes.
                os = new FileOutputStream(new File(localAppProp));
            } catch (RuntimeException e1) {
                System.out.println("Could not open local properties file for output");
                e1.printStackTrace();
            } catch (FileNotFoundException e) {
                System.out.println("could not find " + localAppProp);
                e.printStackTrace();
            }
            
            // save all local properties
            try {
                // Properties.store writes every key back with a header comment and a timestamp
                // line, so earlier comments and key order in the file are not kept.
                cfg_local_Props.store(os, "LRAuthzDemo");
                os.close();
            } catch (IOException e2) {
                System.out.println("Problem writing out local App properties file");
                e2.printStackTrace();
            }
            
            // step 2 - read properties and set cache to 0 then write out remote
            try (FileInputStream in = new FileInputStream(remoteAppProp)) {
                // Same read, adjust and write steps as for the local file, applied to the remote
                // application's properties.
                cfg_remote_Props.load(in);
            } 
            catch (FileNotFoundException e) {
                System.out.println("file not found " + remoteAppProp);
                e.printStackTrace();
            } 
            catch (IOException e) {
                System.out.println("Had trobule reading file " + remoteAppProp);
                e.printStackTrace();
            }
            cred_cache_life = cfg_remote_Props.getProperty("appsvr-credcache-life");
            if (Integer.parseInt(cred_cache_life) != 0) {
                cfg_remote_Props.setProperty("appsvr-credcache-life","0");
            }
            
            try {
                os = new FileOutputStream(new File(remoteAppProp));
            } catch (RuntimeException e1) {
                System.out.println("Could not open remote properties file for output");
                e1.printStackTrace();
            } catch (FileNotFoundException e) {
                System.out.println("could not find " + remoteAppProp);
                e.printStackTrace();
            }
            
            // save all remote properties
            try {
                cfg_remote_Props.store(os, "LRAuthzDemo");
                os.close();
            } catch (IOException e2) {
                System.out.println("Problem writing out remote App properties file");
                e2.printStackTrace();
            }
            
        } // END OF CASE OF BEGIN DISABLE CACHING
        
        //here we want to allow caching of authzcreds so reset if it was previously disabled
        else
        {
            
            // Same read, adjust and write sequence as the branch above, but here a zero lifetime
            // is raised instead of lowered.
            try (FileInputStream in = new FileInputStream(localAppProp)) {
                cfg_local_Props.load(in);
            } 
            catch (FileNotFoundException e) {
                System.out.println("file not found " + localAppProp);
                e.printStackTrace();
            } 
            catch (IOException e) {
                System.out.println("Had trobule reading file " + localAppProp);
                e.printStackTrace();
            }
            String cred_cache_life = cfg_local_Props.getProperty("appsvr-credcache-life");
            
            // Example: 0 becomes 7200, while a nonzero value such as 600 is left unchanged.
            if (Integer.parseInt(cred_cache_life) == 0) {
                cfg_local_Props.setProperty("appsvr-credcache-life","7200");
            }
            
            try {
                os = new FileOutputStream(new File(localAppProp));
            } catch (RuntimeException e1) {
                System.out.println("Could not open local properties file for output");
                e1.printStackTrace();
            } catch (FileNotFoundException e) {
                System.out.println("could not find " + localAppProp);
                e.printStackTrace();
            }
            
            // save all local properties
            try {
                cfg_local_Props.store(os, "LRAuthzDemo");
                os.close();
            } catch (IOException e2) {
                System.out.println("Problem writing out properties file");
                e2.printStackTrace();
            }
            
            // step 2 - read properties and set cache (if needed) to 7200 then write out remote
            try (FileInputStream in = new FileInputStream(remoteAppProp)) {
                cfg_remote_Props.load(in);
            } 
            catch (FileNotFoundException e) {
                System.out.println("file not found " + remoteAppProp);
                e.printStackTrace();
            } 
            catch (IOException e) {
                System.out.println("Had trobule reading file " + remoteAppProp);
                e.printStackTrace();
            }
            cred_cache_life = cfg_remote_Props.getProperty("appsvr-credcache-life");
            if (Integer.parseInt(cred_cache_life) == 0) {
                cfg_remote_Props.setProperty("appsvr-credcache-life","7200");
            }
            
            try {
                os = new FileOutputStream(new File(remoteAppProp));
            } catch (RuntimeException e1) {
                System.out.println("Could not open remote properties file for output");
                e1.printStackTrace();
            } catch (FileNotFoundException e) {
                System.out.println("could not find " + remoteAppProp);
                e.printStackTrace();
            }
            
            // save all remote properties
            try {
                cfg_remote_Props.store(os, "LRAuthzDemo");
                os.close();
            } catch (IOException e2) {
                System.out.println("Problem writing out properties file");
                e2.printStackTrace();
            }
            
        } //END OF CASE WHERE BEGIN HAD A 0 FOR CACHE TTL WHICH WE ALWAYS BUMP UP TO
        //7200
        
        try {
            // Both contexts are opened only after both files are rewritten. A failure leaves the
            // affected context null.
            l_ctx = new PDAuthorizationContext(new URL("file:" + localAppProp));
            r_ctx = new PDAuthorizationContext(new URL("file:" + remoteAppProp));
        } catch (MalformedURLException e) {
            System.out.println("Bad url for either local or remote loacl =" + localAppProp + " remote =" + remoteAppProp);
            e.printStackTrace();
        } catch (PDException e) {
            System.out.println("Problem defining Authorization Contexts");
            e.printStackTrace();
        }
        
        try
        {
            // Four permissions, one per context and object, all for Tr; the round loops rebuild
            // them whenever the contexts are replaced.
            perm_l1 = new PDPermission(l_ctx, "/objectsp_LRDemo/object_LRDemo1", "Tr");
            perm_l2 = new PDPermission(l_ctx, "/objectsp_LRDemo/object_LRDemo2", "Tr");
            
            perm_r1 = new PDPermission(r_ctx, "/objectsp_LRDemo/object_LRDemo1", "Tr");
            perm_r2 = new PDPermission(r_ctx, "/objectsp_LRDemo/object_LRDemo2", "Tr");
        } catch (PDException e1) {
            System.out.println("Problem creating permissions");
            e1.printStackTrace();
        }
        
        try {
            // With timing on, each PDPrincipal creation is timed separately and the two PAC sizes
            // are printed.
            if ( meas_avg_time )
            {
                t1.start();
                l_PDprin = new PDPrincipal(l_ctx, userName, "password".toCharArray());
                t1.stop();
                
                System.out.println("Time to define PDPrincipal local = " + t1.getTime());
                t1.start();
                r_PDprin = new PDPrincipal(r_ctx, userName, "password".toCharArray());
                t1.stop();
                System.out.println("Time to define PDPrincipal remote =" + t1.getTime());
                // Both PACs are requested with r_ctx, the remote context, the local principal's
                // included.
                byte[] pac1 = l_PDprin.getPAC(r_ctx);
                byte[] pac2 = r_PDprin.getPAC(r_ctx);
                System.out.println("PDPrincipal size (local) = " + pac1.length);
                System.out.println("PDPrincipal size (remote) = " + pac2.length);
            }
            else
            {
                l_PDprin = new PDPrincipal(l_ctx, userName, "password".toCharArray());
                r_PDprin = new PDPrincipal(r_ctx, userName, "password".toCharArray());
            }
        } catch (PDException e2) {
            System.out.println("Problem creating PDPrincipal");
            e2.printStackTrace();
        }
        
        if ( meas_avg_time )
        {
            // i runs from 1 through reps, so reps of 3 gives rounds 1, 2 and 3 and reps of 0 gives
            // none.
            for (int i = 1; i < reps + 1; i++)
            {
            	System.out.println("-- rep " + i);
            	try {
            		boolean res;
            		t1.start();
            		// start and stop sit immediately around implies, so the printed time covers
            		// only the access decision.
            		res = perm_l1.implies(l_ctx, l_PDprin);
            		t1.stop();
            		if (res) { 
            			System.out.println(userName + "(local) has Tr permission to /objectsp_LRDemo/object_LRDemo1, time =" + t1.getTime());
            		}
            		else {
            			System.out.println(userName + "(local) does not have Tr permission to /objectsp_LRDemo/object_LRDemo1, time =" + t1.getTime());
            		}
                
            		t1.start();
            		res = perm_l2.implies(l_ctx, l_PDprin);  
            		t1.stop();
            		if (res) {  
            			System.out.println(userName + "(local) has Tr permission to /objectsp_LRDemo/object_LRDemo2, time =" + t1.getTime());
            		}
            		else {
            			System.out.println(userName + "(local) does not have Tr permission to /objectsp_LRDemo/object_LRDemo2, time =" + t1.getTime());
            		}
                
            		t1.start();
            		res = perm_r1.implies(r_ctx, r_PDprin); 
            		t1.stop();
            		if (res) {    
            			System.out.println(userName + "(remote) has Tr permission to /objectsp_LRDemo/object_LRDemo1, time =" + t1.getTime());
            		}
            		else {
            			System.out.println(userName + "(remote) does not have Tr permission to /objectsp_LRDemo/object_LRDemo1, time =" + t1.getTime());
            		}
                
            		t1.start();
            		res = perm_r2.implies(r_ctx, r_PDprin);
            		t1.stop();
            		if (res) {
            			System.out.println(userName + "(remote) has Tr permission to /objectsp_LRDemo/object_LRDemo2, time =" + t1.getTime());
            		}
            		else {
            			System.out.println(userName + "(remote) does not have Tr permission to /objectsp_LRDemo/object_LRDemo2, time =" + t1.getTime());
            		}
            	} catch (PDException e3) {
            		// One try covers all four checks, so an exception skips the rest of this
            		// round; the next round still runs.
            		System.out.println("Problem doing the access decision");
            		e3.printStackTrace();
            	}
            
            	// if new PDAuthContext is a rep - do it first
            	if (newPDAuthContext) {
            		// Both old contexts are closed before new ones are opened from the same files,
            		// and the four permissions are rebuilt because each was made with a context
            		// that is now closed.
            		try {
            			l_ctx.close();
            			r_ctx.close();
            			l_ctx = new PDAuthorizationContext(new URL("file:" + localAppProp));
            			r_ctx = new PDAuthorizationContext(new URL("file:" + remoteAppProp));
            		} catch (MalformedURLException e) {
            			System.out.println("Bad url for either local or remote loacl =" + localAppProp + " remote =" + remoteAppProp);
            			e.printStackTrace();
            		} catch (PDException e) {
            			System.out.println("Problem defining Authorization Contexts");
            			e.printStackTrace();
            		}
            		try
            		{
            			perm_l1 = new PDPermission(l_ctx, "/objectsp_LRDemo/object_LRDemo1", "Tr");
            			perm_l2 = new PDPermission(l_ctx, "/objectsp_LRDemo/object_LRDemo2", "Tr");
            			
            			perm_r1 = new PDPermission(r_ctx, "/objectsp_LRDemo/object_LRDemo1", "Tr");
            			perm_r2 = new PDPermission(r_ctx, "/objectsp_LRDemo/object_LRDemo2", "Tr");
            		} catch (PDException e1) {
            			System.out.println("Problem creating permissions");
            			e1.printStackTrace();
            		}
            	}
            	
            	// 	if new PDPrincipal is a rep - do new PDPrincipals as some point
            	if (newPDPrincipal) {
            		// Principals are rebuilt after any context rebuild, so with both flags set
            		// they are made against the new contexts; each creation is timed and printed.
            		try {
            			t1.start();
            			l_PDprin = new PDPrincipal(l_ctx, userName, "password".toCharArray());
            			t1.stop();
            			System.out.println("Time to define PDPrincipal local = " + t1.getTime());
            			t1.start();
            			r_PDprin = new PDPrincipal(r_ctx, userName, "password".toCharArray());
            			t1.stop();
            			System.out.println("Time to define PDPrincipal remote = " + t1.getTime());
            		} catch (PDException e4) {
            			System.out.println("Problem creating PDPrincipals");
            			e4.printStackTrace();
            		}
            	}
   
            }
        }
        else {
        	// Same rounds without the timer; the output lines carry no time.
        	for (int i = 1; i < reps + 1; i++)
        	{
        		System.out.println("-- rep " + i);
        		try {
        			boolean res;
        			res = perm_l1.implies(l_ctx, l_PDprin);
        			if (res) { 
        				System.out.println(userName + "(local) has Tr permission to /objectsp_LRDemo/object_LRDemo1");
        		}
        		else {
        			System.out.println(userName + "(local) does not have Tr permission to /objectsp_LRDemo/object_LRDemo1");
        		}
                
        		res = perm_l2.implies(l_ctx, l_PDprin);   
        		if (res) {  
        			System.out.println(userName + "(local) has Tr permission to /objectsp_LRDemo/object_LRDemo2");
        		}
        		else {
        			System.out.println(userName + "(local) does not have Tr permission to /objectsp_LRDemo/object_LRDemo2");
        		}
                
        		res = perm_r1.implies(r_ctx, r_PDprin);   
        		if (res) {    
        			System.out.println(userName + "(remote) has Tr permission to /objectsp_LRDemo/object_LRDemo1");
        		}
        		else {
        			System.out.println(userName + "(remote) does not have Tr permission to /objectsp_LRDemo/object_LRDemo1");
        		}
                
        		res = perm_r2.implies(r_ctx, r_PDprin);     
        		if (res) {
        			System.out.println(userName + "(remote) has Tr permission to /objectsp_LRDemo/object_LRDemo2");
        		}
        		else {
        			System.out.println(userName + "(remote) does not haveTr permission to /objectsp_LRDemo/object_LRDemo2");
        		}
        		} catch (PDException e3) {
        			System.out.println("Problem doing the access decision");
        			e3.printStackTrace();
        		}
            
        		// if new PDAuthContext is a rep - do it first
        		if (newPDAuthContext) {
        			// Same as the timed branch: close both contexts, reopen them from the same
        			// files and rebuild all four permissions.
        			try {
        				l_ctx.close();
        				r_ctx.close();
        				l_ctx = new PDAuthorizationContext(new URL("file:" + localAppProp));
        				r_ctx = new PDAuthorizationContext(new URL("file:" + remoteAppProp));
        			} catch (MalformedURLException e) {
        				System.out.println("Bad url for either local or remote loacl =" + localAppProp + " remote =" + remoteAppProp);
        				e.printStackTrace();
        			} catch (PDException e) {
        				System.out.println("Problem defining Authorization Contexts");
        				e.printStackTrace();
        			}
        			try
        			{
        				perm_l1 = new PDPermission(l_ctx, "/objectsp_LRDemo/object_LRDemo1", "Tr");
        				perm_l2 = new PDPermission(l_ctx, "/objectsp_LRDemo/object_LRDemo2", "Tr");
        				
        				perm_r1 = new PDPermission(r_ctx, "/objectsp_LRDemo/object_LRDemo1", "Tr");
        				perm_r2 = new PDPermission(r_ctx, "/objectsp_LRDemo/object_LRDemo2", "Tr");
        			} catch (PDException e1) {
        				System.out.println("Problem creating permissions");
        				e1.printStackTrace();
        			}
        		}
        		
        		// Same principal rebuild as in the timed branch, without timing.
        		if (newPDPrincipal) {
        			try {
        				l_PDprin = new PDPrincipal(l_ctx, userName, "password".toCharArray());
        				r_PDprin = new PDPrincipal(r_ctx, userName, "password".toCharArray());
        			} catch (PDException e4) {
        				System.out.println("Problem creating PDPrincipals");
        				e4.printStackTrace();
        			}
        		}
                
        	}
        }
        
        // close the authorization contexts - clear state
        try {
        	// Closes whichever contexts are current after the last round, including ones opened
        	// during that round.
        	l_ctx.close();
        	r_ctx.close();
        } catch (PDException e3) {
        	System.out.println("Problem closing PDAuthorizationContexts");
        	e3.printStackTrace();     	
        }
        
        System.out.println(" ----------- end of run -------------");
    }
    
    //this function processes the PDMessage(s) in the PDMessages object.  It dumps the
    //PDMessage(s) to System.out
    protected static void processPDMessages(PDMessages msgs)
    {
        
        // Set when any message has severity 2, the value the comment below treats as an error.
        boolean failureFlag = false;
        
        // The banner is printed only when reduced output is off.
        if(!reduceOutputFromProcessPDMessages)
            banner("processPDMessages()");
        
        try
        {
            
            //if null
            if(msgs == null)
            {
                if(!reduceOutputFromProcessPDMessages)
                    System.out.println("NULL PDMessages object received.\n");
                // Returns before the blank line and before clear; a null collector has nothing to
                // clear.
                return;
            }
            
            //if empty
            if(msgs.size() == 0)
            {
                if(!reduceOutputFromProcessPDMessages)
                    System.out.println("PDMessages contained no messages.\n");
                // With reduced output on, an empty collector prints nothing at all.
                return;
            }
            
            //if not empty then process the PDMessage(s)
            if(!reduceOutputFromProcessPDMessages)
                System.out.println("PDMessages contained the following messages:");
            PDMessage msg; //holds each PDMessage will be readily accessing
            // size() is read again on each pass; nothing inside the loop changes the collection.
            for(int i=0; i<msgs.size(); i++)
            {
                
                //retrieve a PDMessage and store in msg
                msg = (PDMessage) msgs.get(i);
                
                //check the msg severity
                
                //case the severity is error
                if(msg.getMsgSeverity() == 2L)
                {
                    // The flag only decides the summary line after the loop; the remaining
                    // messages are still walked.
                    failureFlag = true;
                    if(!reduceOutputFromProcessPDMessages)
                        System.out.println("***PDMessage below caused the test method failure***\n");
                }
                if(!reduceOutputFromProcessPDMessages)
                {
                    System.out.println(msg);
                }
            }
            
            //case the test method failed
            if(failureFlag == true)
            {
                // Printed even with reduced output, and only once however many error messages
                // there were.
                System.out.println("\nprocessPDMessages(): TEST METHOD FAILURE !!!\n");
            }
            
            // Prints a blank line whenever at least one message was present, failure or not.
            System.out.println();
            
            //The demo needs to clean up the PDMessage vector so that it does not
            //process duplicates
            msgs.clear();
        }
        catch(Exception e)
        {
            //in case reading the PDMessage vector throws
            System.out.println(testName + ": This exception was generated "+
                               "by processPDMessages()\n");
            // The exception is printed and not rethrown, so callers never see it; if it came
            // before clear, the messages stay in the collector for the next call.
            e.printStackTrace();
        }
    } //end of function processPDMessages();
    
    /**
     * Prints a framed heading tagged with testName; processPDMessages calls it only while
     * reduceOutputFromProcessPDMessages is false.
     */
    protected static void banner(String text)
    {
        System.out.println();
        System.out.println("************************************************");
        System.out.println("*");
        System.out.println("*  " + testName + ":  " + text);
        System.out.println("*");
        System.out.println("************************************************");
    }
    
}
