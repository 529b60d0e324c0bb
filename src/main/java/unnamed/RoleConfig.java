package unnamed;

public class RoleConfig
{
  public  String			roleName = "No rolename";	
  /**
   * The timeout is kept as text, with a default of "300".
   */
  public  String			timeoutSeconds = "300";	
  public boolean			backupEnabled = false;
  public boolean			restartEnabled;
    
  public RoleConfig() {}
  
  public int getBackupEnabled()
  {
    if (backupEnabled==false)
      return 0;
    else
      return 1;
  }

  /**
   * Only 1 enables the flag; 0, 2 or -1 all disable it.
   */
  public void setBackupEnabled(int enabled)
  {
    if (enabled==1)
      backupEnabled = true;
    else
      backupEnabled = false;
  }

  /**
   * This is the 0/1 form of restartEnabled for callers that pass ints.
   */
  public int getRestartEnabled()
  {
    if (restartEnabled==false)
      return 0;
    else
      return 1;
  }

  public void setRestartEnabled(int enabled)
  {
    if (enabled==1)
      restartEnabled = true;
    else
      restartEnabled = false;
  }

}
