/*
 * Pairs a primary and a secondary Endpoint, both created fresh by each new instance.
 */
package unnamed;

import java.io.Serializable;

public class ConfigPair implements Serializable
{
	public Endpoint primary;
	public Endpoint secondary = new Endpoint();
	
	public ConfigPair()
	{
		primary	= new Endpoint();
	}
	
}
