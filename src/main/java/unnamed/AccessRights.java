package unnamed;

public class AccessRights {
	public int[] manager1Address;
    public int[] manager2Address;
    public String location;
	public String contact;
    public String writeCommunity;
    public String readCommunity;
    public String trapCommunity;
	public boolean authFailureTrap;

	/**
	 * Starts with both manager addresses at 0.0.0.0, every community "public", an empty location
	 * and contact, and the trap off.
	 */
	public AccessRights(){
    	
    	manager1Address = new int[4];
    	manager2Address = new int[4];
    	for (int i=0; i<4; i++){
    		manager1Address[i] = 0;
    		manager2Address[i] = 0;
    	}
		location = "";
		contact = "";
		writeCommunity = "public";
		readCommunity = "public";
		trapCommunity = "public";
		authFailureTrap = false;
		
    }
    
	public int getAuthFailureTrap(){
		return (authFailureTrap? (1) : (0));
	}

	public void setAuthFailureTrap(int inVal){
		// Only 1 sets it; any other value clears it, matching getAuthFailureTrap's 1 or 0.
		if(inVal == 1)
			authFailureTrap = true;
		else
			authFailureTrap = false;
	}

}
