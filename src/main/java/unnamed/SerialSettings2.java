/*
 * Serial defaults: 9600 baud, 8 data bits, 1 stop bit, timeout 3000, inter-character delay 10.
 */
package unnamed;

public class SerialSettings2 {

	public int baudRate;
	public int dataBits;
	public int stopBits;
	public int parity;
	public int timeout;
	public int interCharDelay;

	public SerialSettings2(){
		// default serial settings

  		baudRate = 9600;
		dataBits = 8;
		stopBits = 1;
		parity = 2;
		timeout = 3000;
		interCharDelay = 10;

	}

}
