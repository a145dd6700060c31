package app.res;

/**
 * Int constants whose values equal the hex numbers in their names, e.g. item7f080081 is
 * 0x7f080081, which is 2131230849.
 */
public final class ResourceIds
{
	
	/**
	 * Compile-time constants are copied into the classes that read them. Change a value only
	 * together with its name, then recompile every reader.
	 */
	public static final int item7f080081=2131230849;
	public static final int item7f08002d=2131230765;
	public static final int item7f080209=2131231241;
	public static final int item7f080033=2131230771;
	public static final int item7f08002b=2131230763;
	public static final int item7f08003a=2131230778;
	public static final int item7f080030=2131230768;
	public static final int item7f080128=2131231016;
	public static final int item7f0801bb=2131231163;
	public static final int item7f080037=2131230775;
	public static final int item7f0800ab=2131230891;
	public static final int item7f0801e2=2131231202;
	public static final int item7f0801c0=2131231168;
	public static final int item7f080145=2131231045;
	public static final int item7f080080=2131230848;
	public static final int item7f080091=2131230865;
	public static final int item7f0800ce=2131230926;
	public static final int item7f0801bf=2131231167;
	public static final int item7f0801d6=2131231190;
	public static final int item7f0801b2=2131231154;
	public static final int item7f08008c=2131230860;
	public static final int item7f0801e3=2131231203;
	public static final int item7f080041=2131230785;
	public static final int item7f0801f7=2131231223;
	public static final int item7f0800d6=2131230934;
	public static final int item7f080039=2131230777;
	public static final int item7f0800dc=2131230940;
	public static final int item7f080092=2131230866;
	public static final int item7f0801bc=2131231164;
	public static final int item7f080031=2131230769;
	public static final int item7f08020b=2131231243;
	public static final int item7f0801c9=2131231177;
	public static final int item7f080064=2131230820;
	public static final int item7f08017a=2131231098;
	public static final int item7f0800b2=2131230898;
	public static final int item7f08002c=2131230764;
	public static final int item7f08003d=2131230781;
	public static final int item7f0801b9=2131231161;
	public static final int item7f0801ba=2131231162;
	public static final int item7f08008b=2131230859;
	public static final int item7f080222=2131231266;
	public static final int item7f080208=2131231240;
	public static final int item7f0801d5=2131231189;
	public static final int item7f0801b4=2131231156;
	public static final int item7f0801be=2131231166;
	public static final int item7f0801b3=2131231155;
	public static final int item7f0801f8=2131231224;
	public static final int item7f0801bd=2131231165;
	
	/**
	 * Carries no state; every member is static.
	 */
	public ResourceIds()
	{}
}
