package unnamed;

public class AccessRights {
	public int[] readFlags;
    public int[] writeFlags;
    public String password;
	public String hint;
    public String readLevel;
    public String writeLevel;
    public String execLevel;
	public boolean locked;

	/**
	 * Starts with all four read and write flags at 0, every level "public", an empty password and
	 * hint, and unlocked.
	 */
	public AccessRights(){
    	
    	readFlags = new int[4];
    	writeFlags = new int[4];
    	for (int i=0; i<4; i++){
    		readFlags[i] = 0;
    		writeFlags[i] = 0;
    	}
		password = "";
		hint = "";
		readLevel = "public";
		writeLevel = "public";
		execLevel = "public";
		locked = false;
		
    }
    
	public int getLocked(){
		return (locked? (1) : (0));
	}

	public void setLocked(int inVal){
		// Only 1 locks; any other value unlocks, matching getLocked's 1 or 0.
		if(inVal == 1)
			locked = true;
		else
			locked = false;
	}

}
