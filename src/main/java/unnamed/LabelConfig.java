/*
 * Holds printer label settings and turns them into a command string. toCommand fills the template
 * "LL-S-M-A-R-C-000000000" slot by slot: labelLength zero-padded to two digits, then startOffset,
 * then flags for mirror, autoFeed and cutter, then repeatCount. The speed and pauseMillis fields
 * are not part of that string.
 */
package unnamed;

public final class LabelConfig {
	
	public int labelLength = 8;
	public int startOffset = 0;
	public boolean mirror = false;
	public boolean autoFeed = false;
	public boolean cutter = false;
	public int repeatCount = 1;
	
	public int speed = 5;
	
	public int pauseMillis = 900;
	
	/**
	 * With the defaults, the slots become 08, 0, 0, 0, 1 and 0, giving 0800010000000000 (16
	 * characters); multi-digit values lengthen it.
	 */
	public final String toCommand() {
		String command = "LL-S-M-A-R-C-000000000";
		if (labelLength > 9) {
			command = command.replaceFirst("LL-", ""+labelLength);
		} else {
			command = command.replaceFirst("LL-", "0"+labelLength);
		}
		command = command.replaceFirst("S-", ""+startOffset);
		if (mirror) {
			command = command.replaceFirst("M-", "1");
		} else {
			command = command.replaceFirst("M-", "0");
		}
		if (autoFeed) {
			command = command.replaceFirst("A-", "1");
		} else {
			command = command.replaceFirst("A-", "0");
		}
		if (cutter) {
			command = command.replaceFirst("C-", "1");
		} else {
			command = command.replaceFirst("C-", "0");
		}
		command = command.replaceFirst("R-", ""+repeatCount);
		
		return command;
	}

}
