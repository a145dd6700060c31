/*
 * Holds forty-two int constants, each equal to the hex in its name; item7f030024 is 0x7f030000 +
 * 36 = 2130903040 + 36 = 2130903076. Every one of these values also appears as an element of
 * ResourceIds.ResIdArray11. A value changed here without the matching array entry leaves the two
 * out of step.
 */
package app.res;

public final class ResourceAttrs
{
	
	/**
	 * A static final int with a constant initialiser is copied by javac into every class that
	 * reads it. A changed value therefore reaches those readers only after they are recompiled.
	 * The name must change with the value to keep matching it.
	 */
	public static final int item7f030024=2130903076;
	public static final int item7f030005=2130903045;
	public static final int item7f030008=2130903048;
	public static final int item7f030002=2130903042;
	public static final int item7f03000c=2130903052;
	public static final int item7f030006=2130903046;
	public static final int item7f0300a6=2130903206;
	public static final int item7f0301c1=2130903489;
	public static final int item7f030009=2130903049;
	public static final int item7f030078=2130903160;
	public static final int item7f0302af=2130903727;
	public static final int item7f03021f=2130903583;
	public static final int item7f0300ae=2130903214;
	public static final int item7f03001e=2130903070;
	public static final int item7f03002e=2130903086;
	public static final int item7f0300a3=2130903203;
	public static final int item7f03021e=2130903582;
	public static final int item7f03028c=2130903692;
	public static final int item7f0300e2=2130903266;
	public static final int item7f030026=2130903078;
	public static final int item7f0302b0=2130903728;
	public static final int item7f03001b=2130903067;
	public static final int item7f0300a4=2130903204;
	public static final int item7f03000a=2130903050;
	public static final int item7f0300a5=2130903205;
	public static final int item7f03006b=2130903147;
	public static final int item7f0301f9=2130903545;
	public static final int item7f030007=2130903047;
	public static final int item7f030238=2130903608;
	public static final int item7f03001d=2130903069;
	public static final int item7f0300b5=2130903221;
	public static final int item7f0300a1=2130903201;
	public static final int item7f030003=2130903043;
	public static final int item7f030017=2130903063;
	public static final int item7f030154=2130903380;
	public static final int item7f0301c0=2130903488;
	public static final int item7f030025=2130903077;
	public static final int item7f030258=2130903640;
	public static final int item7f0300f6=2130903286;
	public static final int item7f030213=2130903571;
	public static final int item7f0300f2=2130903282;
	public static final int item7f030211=2130903569;
	
	/**
	 * An instance carries no data, because all forty-two fields are static and are read through
	 * the class name.
	 */
	public ResourceAttrs()
	{}
}
