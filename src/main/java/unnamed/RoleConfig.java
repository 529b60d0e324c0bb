package unnamed;

public class RoleConfig
{
  public  String			roleName = "No rolename";	
  /**
   * The period is kept as text, with a default of "300".
   */
  public  String			periodSeconds = "300";	
  public boolean			fdrEnabled = false;
  public boolean			ftpMode;
    
  public RoleConfig() {}
  
  public int getFdrEnabled()
  {
    if (fdrEnabled==false)
      return 0;
    else
      return 1;
  }

  /**
   * Only 1 enables the flag; 0, 2 or -1 all disable it.
   */
  public void setFdrEnabled(int enabled)
  {
    if (enabled==1)
      fdrEnabled = true;
    else
      fdrEnabled = false;
  }

  /**
   * This is the 0/1 form of ftpMode for callers that pass ints.
   */
  public int getFtpMode()
  {
    if (ftpMode==false)
      return 0;
    else
      return 1;
  }

  public void setFtpMode(int enabled)
  {
    if (enabled==1)
      ftpMode = true;
    else
      ftpMode = false;
  }

}
