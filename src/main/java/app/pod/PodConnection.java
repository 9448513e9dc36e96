/*
 * Drives a device over one serial port with single-byte commands, each answered by a text reply
 * that ends when the line goes quiet. connect opens the port at one of two baud rates and sets the
 * connected flag that every later call checks, and disconnect clears it. Most commands purge the
 * receive buffer, write one command byte, call readResponse, and then return the text or test it
 * for "OK". Commands that carry data (unlocking and EEPROM access) send a command byte and then
 * the payload one character at a time with 50 ms pauses, and finish with byte 224, whose reply
 * must contain "OK". Errors are printed through PodInfo.formatError and returned as false or null.
 */
package app.pod;

import jssc.SerialPort;
import jssc.SerialPortException;
import jssc.SerialPortTimeoutException;

/**
 * Wraps one serial port. Every command method returns false or null, without touching the port,
 * until connect has succeeded.
 */
public final class PodConnection
{
	/**
	 * Fixed in the constructor: true opens at 9600 baud and false at 57600, both with 8 data bits,
	 * 1 stop bit and no parity.
	 */
	private final boolean legacyBaud;
	private final String portName;
	/**
	 * Set only after the port has opened and accepted its parameters, and cleared only by a
	 * successful close.
	 */
	private boolean connected;
	private SerialPort port;
	/**
	 * Holds the 30-character banner from the last successful reset. It starts empty, so
	 * getResponse never returns null, and a failed reset leaves the previous value in place.
	 */
	private String lastResponse = "";

	public PodConnection(String portName, boolean legacy)
	{
		this.portName = portName;
		this.legacyBaud = legacy;
		this.connected = false;
	}

	public final boolean connect()
	{
		// A new SerialPort is created on every call, so reconnecting replaces the old port object.
		this.port = new SerialPort(this.portName);
		try {
			this.port.openPort();
			if (this.legacyBaud) {
				this.port.setParams(SerialPort.BAUDRATE_9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			}
			else {
				this.port.setParams(SerialPort.BAUDRATE_57600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			}
			this.connected = true;
			return true;
		}
		catch (SerialPortException e) {
			System.out.println(PodInfo.formatError("connect()", this.portName, e.getExceptionType()));
			return false;
		} 
	}

	public final boolean disconnect()
	{
		// When not connected, returns true without any port call, so a second call or a call
		// before connect does no harm.
		if (!this.connected) {
			return true;
		}
		try {
			this.port.closePort();
			this.connected = false;
			return true;
		}
		catch (SerialPortException e) {
			System.out.println(PodInfo.formatError("disConnect()", this.portName, e.getExceptionType()));
			return false;
		} 
	}

	public final boolean reset()
	{
		if (!this.connected) {
			return false;
		}
		try {
			this.port.purgePort(SerialPort.PURGE_RXCLEAR);
			this.port.writeInt(200);
			// Waits for exactly 30 characters within 3000 ms; a shorter banner times out, gives
			// false and leaves lastResponse unchanged.
			String response = this.port.readString(30, 3000);
			this.lastResponse = response;
			// Succeeds only if the banner contains "Pod"; PortProbe then checks getResponse for
			// further markers.
			return response.contains("Pod");
		} catch (SerialPortException e) {
			System.out.println(PodInfo.formatError("reset()", this.portName, e.getExceptionType())); return false;
		} catch (SerialPortTimeoutException e) {
			System.out.println(PodInfo.formatError("reset()", this.portName, e.getMessage())); }
		return false;
	}

	public final boolean reloadCalibration()
	{
		if (!this.connected) {
			return false;
		}
		try {
			this.port.purgePort(SerialPort.PURGE_RXCLEAR);
			this.port.writeInt(202);
			String response = readResponse(100);
			// readResponse returns null on a port error and a trimmed, possibly empty string on
			// timeout, so the null check must come before contains.
			return response != null && response.contains("OK");
		} catch (SerialPortException e) {
			System.out.println(PodInfo.formatError("reloadProbeCalibrationData()", this.portName, e.getExceptionType())); }
		return false;
	}

	public final String getResponse()
	{
		return this.lastResponse;
	}

	public final boolean enterCommandMode(boolean dummy)
	{
		if (!this.connected) {
			return false;
		}
		try {
			this.port.purgePort(SerialPort.PURGE_RXCLEAR);
			this.port.writeInt(231);
			String response = readResponse(100);
			return response != null && response.contains("OK");
		} catch (SerialPortException e) {
			System.out.println(PodInfo.formatError("seCommandMode()", this.portName, e.getExceptionType())); }
		return false;
	}

	public final String getSerialNumber()
	{
		if (!this.connected) {
			return null;
		}
		try {
			this.port.purgePort(SerialPort.PURGE_RXCLEAR);
			this.port.writeInt(204);
			return readResponse(100);
		} catch (SerialPortException e) {
			System.out.println(PodInfo.formatError("getSerialNumber()", this.portName, e.getExceptionType())); }
		return null;
	}

	public final String getCalibrationDate()
	{
		if (!this.connected) {
			return null;
		}
		try {
			this.port.purgePort(SerialPort.PURGE_RXCLEAR);
			this.port.writeInt(236);
			return readResponse(100);
		} catch (SerialPortException e) {
			System.out.println(PodInfo.formatError("getCalibrationDate", this.portName, e.getExceptionType())); }
		return null;
	}

	public final String getCalibrationDueDate()
	{
		if (!this.connected) {
			return null;
		}
		try {
			this.port.purgePort(SerialPort.PURGE_RXCLEAR);
			this.port.writeInt(237);
			return readResponse(100);
		} catch (SerialPortException e) {
			System.out.println(PodInfo.formatError("getCalibrationDueDate", this.portName, e.getExceptionType())); }
		return null;
	}

	public final String getPartNumber()
	{
		if (!this.connected) {
			return null;
		}
		try {
			this.port.purgePort(SerialPort.PURGE_RXCLEAR);
			this.port.writeInt(253);
			return readResponse(100);
		} catch (SerialPortException e) {
			System.out.println(PodInfo.formatError("getPartNumber()", this.portName, e.getExceptionType())); }
		return null;
	}

	public final boolean unlockDevice()
	{
		if (!this.connected) {
			return false;
		}
		try {
			this.port.writeInt(220);
			Thread.sleep(50L);

			// device unlock code, sent one character at a time
			for (char b : new char[] { '0', '0', '0', '0', '0', '0', '0' }) {
				this.port.writeInt(b);
				Thread.sleep(50L);
			}
			// The receive buffer is cleared only here, just before the confirming byte, so any
			// reply to the code characters is dropped and only the reply to 224 is tested.
			this.port.purgePort(SerialPort.PURGE_RXCLEAR);
			this.port.writeInt(224);
			String response = readResponse(100);
			return response != null && response.contains("OK");
		} catch (SerialPortException e) {
			System.out.println(PodInfo.formatError("unlockDevice()", this.portName, e.getExceptionType())); return false;
		} catch (InterruptedException e) {
			System.out.println(PodInfo.formatError("unlockDevice()", this.portName, e.getMessage())); return false;
		}
	}

	public final boolean lockDevice()
	{
		if (!this.connected) {
			return false;
		}
		try {
			this.port.purgePort(SerialPort.PURGE_RXCLEAR);
			this.port.writeInt(226);
			String response = readResponse(100);
			return response != null && response.contains("OK");
		} catch (SerialPortException e) {
			System.out.println(PodInfo.formatError("lockDevice()", this.portName, e.getExceptionType())); }
		return false;
	}

	public final Float getEEPROMFloat(Integer location)
	{
		if (!this.connected) {
			return null;
		}
		try {
			this.port.writeInt(218);
			Thread.sleep(50L);

			// The location goes out as ASCII decimal digits, one byte per 50 ms; for example, 286
			// is sent as '2', '8', '6'.
			for (byte b : location.toString().getBytes()) {
				this.port.writeByte(b);
				Thread.sleep(50L);
			}
			this.port.purgePort(SerialPort.PURGE_RXCLEAR);
			this.port.writeInt(224);

			String response = readResponse(100);
			if (response != null && response.contains("OK")) {
				this.port.purgePort(SerialPort.PURGE_RXCLEAR);
				// Command 223 is sent only after the device has answered the location with "OK".
				this.port.writeInt(223);
				String value = readResponse(100);
				// Text that does not parse reaches the NumberFormatException handler, which
				// returns NaN rather than null, so a bad value can be told apart from a missing
				// one.
				return value == null ? null : Float.parseFloat(value);
			}
			System.out.println(PodInfo.formatError("getEEPROMFloat()", this.portName, "Location error"));
			return null;
		} catch (SerialPortException e) {
			System.out.println(PodInfo.formatError("getEEPROMFloat()", this.portName, e.getExceptionType())); return null;
		} catch (InterruptedException e) {
			System.out.println(PodInfo.formatError("getEEPROMFloat()", this.portName, e.getMessage())); return null;
		} catch (NumberFormatException e) {
			System.out.println(PodInfo.formatError("getEEPROMFloat()", this.portName, "Not a number")); }
		return Float.NaN;
	}

	public final Float setEEPROMFloat(Integer location, Float value)
	{
		if (!this.connected) {
			return null;
		}
		try {
			this.port.writeInt(218);
			Thread.sleep(50L);

			for (byte b : location.toString().getBytes()) {
				this.port.writeByte(b);
				Thread.sleep(50L);
			}
			this.port.purgePort(SerialPort.PURGE_RXCLEAR);
			this.port.writeInt(224);
			String response = readResponse(100);
			if (response != null && response.contains("OK")) {
				this.port.writeInt(221);
				Thread.sleep(50L);

				// The value is sent as its Float.toString text; for example, 1.5F goes out as '1',
				// '.', '5'.
				for (byte b : value.toString().getBytes()) {
					this.port.writeByte(b);
					Thread.sleep(50L);
				}
				this.port.purgePort(SerialPort.PURGE_RXCLEAR);
				this.port.writeInt(224);
				response = readResponse(100);
				if (response != null && response.contains("OK")) {
					// Once the value is accepted, it is read back from the same location, so the
					// result is what the device now holds rather than the argument.
					return getEEPROMFloat(location);
				}
				System.out.println(PodInfo.formatError("setEEPROMFloat()", this.portName, "Value error"));
				return null;
			}
			System.out.println(PodInfo.formatError("setEEPROMFloat()", this.portName, "Location error"));
			return null;
		} catch (SerialPortException e) {
			System.out.println(PodInfo.formatError("setEEPROMFloat()", this.portName, e.getExceptionType())); return null;
		} catch (InterruptedException | NumberFormatException e) {
			System.out.println(PodInfo.formatError("setEEPROMFloat()", this.portName, e.getMessage())); }
		return null;
	}

	// Reads one character at a time until the port stays quiet for timeOut ms.
	private String readResponse(int timeOut)
	{
		String ret = "";
		try {
			while (true) {
				// Each readString(1, timeOut) restarts the wait, so a reply of any length keeps
				// arriving as long as its characters come less than timeOut ms apart; the loop
				// ends only through an exception.
				ret = ret + this.port.readString(1, timeOut);
			}
		} catch (SerialPortException e) {
			return null;
		} catch (SerialPortTimeoutException e) {
			// A timeout is the normal end of a reply. Surrounding whitespace is trimmed, and a
			// device that sends nothing gives "".
			return ret.trim();
		}
	}
}
