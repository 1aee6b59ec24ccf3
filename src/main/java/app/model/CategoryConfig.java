/*
 * Decodes one category setting from a single pipe-separated line and encodes it back in the same
 * layout. The constructor splits the line into an enabled flag, name, code, a digit list of
 * options, priority and position, and toString rebuilds that line from the fields, so
 * "true|Pizza|PZ|1;3|2|5" comes out of a parse and toString unchanged. All setters are private, so
 * only the constructor assigns values.
 */
package app.model;

public class CategoryConfig {

	private boolean enabled;
	private String name;
	private String code;
	private int priority;
	private int position;
	private boolean option1;
	private boolean option2;
	private boolean option3;
	private boolean option4;
	private boolean option5;
	private boolean option6;
	private boolean option7;

	public CategoryConfig(String csv) {
		String[] fields = csv.split("\\|");
		// With fewer than six fields nothing is assigned, and the object keeps its false, null and
		// 0 defaults. Any fields past the sixth are ignored.
		if (fields.length >= 6) {
			setEnabled(Boolean.parseBoolean(fields[0]));
			setName(fields[1]);
			setCode(fields[2]);
			// Each option is true when its digit appears anywhere in the fourth field, so
			// separators don't matter: "1;3", "13" and "31" all turn on options 1 and 3.
			setOption1(fields[3].contains("1"));
			setOption2(fields[3].contains("2"));
			setOption3(fields[3].contains("3"));
			setOption4(fields[3].contains("4"));
			setOption5(fields[3].contains("5"));
			setOption6(fields[3].contains("6"));
			setOption7(fields[3].contains("7"));
			// parseInt throws NumberFormatException on non-numeric text, and that exception leaves
			// the constructor.
			setPriority(Integer.parseInt(fields[4]));
			setPosition(Integer.parseInt(fields[5]));
		}
	}

	private int getPosition() {
		return position;
	}

	private int getPriority() {
		return priority;
	}

	private void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private void setOption7(boolean value) {
		this.option7 = value;
	}

	private void setOption4(boolean value) {
		this.option4 = value;
	}

	private void setOption1(boolean option1) {
		this.option1 = option1;
	}

	private void setOption2(boolean option2) {
		this.option2 = option2;
	}

	private void setOption3(boolean option3) {
		this.option3 = option3;
	}

	private void setPosition(int position) {
		this.position = position;
	}

	private void setPriority(int priority) {
		this.priority = priority;
	}

	private void setCode(String code) {
		this.code = code;
	}

	private void setName(String name) {
		this.name = name;
	}

	private void setOption6(boolean value) {
		this.option6 = value;
	}

	private void setOption5(boolean value) {
		this.option5 = value;
	}

	public String getCode() {
		return this.code;
	}

	public String getName() {
		return this.name;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public boolean getOption7() {
		return this.option7;
	}

	public boolean getOption4() {
		return this.option4;
	}

	public boolean getOption1() {
		return this.option1;
	}

	public boolean getOption2() {
		return this.option2;
	}

	public boolean getOption3() {
		return this.option3;
	}

	public boolean getOption6() {
		return this.option6;
	}

	public boolean getOption5() {
		return this.option5;
	}

	@Override
	public String toString() {
		String res = String.format("%s|%s|%s|",
				isEnabled(),
				getName(),
				getCode());
		String flags = "";
		if (getOption1())
		{
			flags += "1;";
		}
		if (getOption2())
		{
			flags += "2;";
		}
		if (getOption3())
		{
			flags += "3;";
		}
		if (getOption4())
		{
			flags += "4;";
		}
		if (getOption5())
		{
			flags += "5;";
		}
		if (getOption6())
		{
			flags += "6;";
		}
		if (getOption7())
		{
			flags += "7;";
		}
		// Drops the trailing semicolon, so options 1 and 3 give "1;3". With no options the field
		// stays empty and the output holds "||", which the constructor reads back as an empty
		// fourth field.
		if (!flags.isEmpty())
		{
			flags = flags.substring(0, flags.length() - 1);
		}
		res += flags;
		res += "|" + getPriority();
		res += "|" + getPosition();
		return res;
	}
}
