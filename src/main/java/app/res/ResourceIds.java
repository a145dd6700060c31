/*
 * Holds three kinds of static data. First, int constants in the 0x7f08 block named after their own
 * hex value. Second, the ResConst ints, small non-negative numbers from 0 to 124 with repeats.
 * Third, the ResIdArray int arrays, each in strictly ascending order. Nothing is computed at run
 * time. The arrays, unlike the ints, are objects built once when the class is initialised and
 * shared by every reader.
 */
package app.res;

/**
 * Int constants whose values equal the hex numbers in their names, e.g. item7f080081 is
 * 0x7f080081, which is 2131230849.
 * Holder for fixed integer values only: it has no state or behaviour, so every member is read
 * straight from the type rather than from an instance.
 */
public final class ResourceIds
{
	
	/**
	 * These are forty-eight constants, listed in no numeric order, from item7f08002b (2131230720 +
	 * 43 = 2131230763) to item7f080222 (2131230720 + 546 = 2131231266). Since each is a
	 * compile-time constant, classes that read one keep their own copy of the number and see a
	 * change only after recompiling.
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
     * ResConst001 to ResConst219 are plain ints whose values have no link to their names. Values
     * repeat: ResConst006 and ResConst019 are both 0, for instance. Like the constants above, they
     * are inlined as bare numbers wherever they are used, including in switch labels or array
     * indexes.
     */
    public static final int ResConst001 = 13;
    public static final int ResConst002 = 20;
    public static final int ResConst003 = 4;
    public static final int ResConst004 = 1;
    public static final int ResConst005 = 3;
    public static final int ResConst006 = 0;
    public static final int ResConst007 = 2;
    public static final int ResConst008 = 15;
    public static final int ResConst009 = 3;
    public static final int ResConst010 = 1;
    public static final int ResConst011 = 9;
    public static final int ResConst012 = 8;
    public static final int ResConst013 = 9;
    public static final int ResConst014 = 22;
    public static final int ResConst015 = 7;
    public static final int ResConst016 = 18;
    public static final int ResConst017 = 6;
    public static final int ResConst018 = 4;
    public static final int ResConst019 = 0;
    public static final int ResConst020 = 8;
    public static final int ResConst021 = 25;
    public static final int ResConst022 = 4;
    public static final int ResConst023 = 11;
    public static final int ResConst024 = 14;
    public static final int ResConst025 = 0;
    public static final int ResConst026 = 0;
    public static final int ResConst027 = 8;
    public static final int ResConst028 = 10;
    public static final int ResConst029 = 10;
    public static final int ResConst030 = 6;
    public static final int ResConst031 = 1;
    public static final int ResConst032 = 0;
    public static final int ResConst033 = 19;
    public static final int ResConst034 = 5;
    public static final int ResConst035 = 11;
    public static final int ResConst036 = 4;
    public static final int ResConst037 = 0;
    public static final int ResConst038 = 0;
    public static final int ResConst039 = 0;
    /**
     * This is one of eleven ResConst values from 114 to 124, found in ResConst040, 043, 049, 089,
     * 106, 109, 125, 136, 143, 153 and 207, and each number in that range occurs exactly once.
     * Apart from 84 in ResConst133, every other ResConst is 29 or less.
     */
    public static final int ResConst040 = 119;
    public static final int ResConst041 = 11;
    public static final int ResConst042 = 17;
    public static final int ResConst043 = 115;
    public static final int ResConst044 = 18;
    public static final int ResConst045 = 12;
    public static final int ResConst046 = 0;
    public static final int ResConst047 = 1;
    public static final int ResConst048 = 29;
    public static final int ResConst049 = 121;
    public static final int ResConst050 = 2;
    public static final int ResConst051 = 5;
    public static final int ResConst052 = 4;
    public static final int ResConst053 = 10;
    public static final int ResConst054 = 1;
    public static final int ResConst055 = 7;
    public static final int ResConst056 = 9;
    public static final int ResConst057 = 15;
    public static final int ResConst058 = 5;
    public static final int ResConst059 = 28;
    public static final int ResConst060 = 1;
    public static final int ResConst061 = 3;
    public static final int ResConst062 = 7;
    public static final int ResConst063 = 10;
    public static final int ResConst064 = 21;
    public static final int ResConst065 = 6;
    public static final int ResConst066 = 1;
    public static final int ResConst067 = 3;
    public static final int ResConst068 = 5;
    public static final int ResConst069 = 2;
    public static final int ResConst070 = 2;
    public static final int ResConst071 = 2;
    public static final int ResConst072 = 13;
    public static final int ResConst073 = 24;
    public static final int ResConst074 = 14;
    public static final int ResConst075 = 0;
    public static final int ResConst076 = 17;
    public static final int ResConst077 = 13;
    public static final int ResConst078 = 16;
    public static final int ResConst079 = 22;
    public static final int ResConst080 = 12;
    public static final int ResConst081 = 26;
    public static final int ResConst082 = 11;
    public static final int ResConst083 = 23;
    public static final int ResConst084 = 14;
    public static final int ResConst085 = 17;
    public static final int ResConst086 = 0;
    public static final int ResConst087 = 3;
    public static final int ResConst088 = 28;
    public static final int ResConst089 = 116;
    public static final int ResConst090 = 0;
    public static final int ResConst091 = 14;
    public static final int ResConst092 = 12;
    public static final int ResConst093 = 12;
    public static final int ResConst094 = 2;
    public static final int ResConst095 = 15;
    public static final int ResConst096 = 2;
    public static final int ResConst097 = 6;
    public static final int ResConst098 = 3;
    public static final int ResConst099 = 10;
    public static final int ResConst100 = 5;
    public static final int ResConst101 = 1;
    public static final int ResConst102 = 2;
    public static final int ResConst103 = 13;
    public static final int ResConst104 = 25;
    public static final int ResConst105 = 26;
    public static final int ResConst106 = 122;
    public static final int ResConst107 = 0;
    public static final int ResConst108 = 6;
    public static final int ResConst109 = 114;
    public static final int ResConst110 = 2;
    public static final int ResConst111 = 5;
    public static final int ResConst112 = 4;
    public static final int ResConst113 = 4;
    public static final int ResConst114 = 17;
    public static final int ResConst115 = 3;
    public static final int ResConst116 = 2;
    public static final int ResConst117 = 10;
    public static final int ResConst118 = 0;
    public static final int ResConst119 = 21;
    public static final int ResConst120 = 2;
    public static final int ResConst121 = 7;
    public static final int ResConst122 = 1;
    public static final int ResConst123 = 14;
    public static final int ResConst124 = 8;
    public static final int ResConst125 = 118;
    public static final int ResConst126 = 1;
    public static final int ResConst127 = 1;
    public static final int ResConst128 = 3;
    public static final int ResConst129 = 27;
    public static final int ResConst130 = 18;
    public static final int ResConst131 = 10;
    public static final int ResConst132 = 6;
    public static final int ResConst133 = 84;
    public static final int ResConst134 = 8;
    public static final int ResConst135 = 16;
    public static final int ResConst136 = 120;
    public static final int ResConst137 = 20;
    public static final int ResConst138 = 0;
    public static final int ResConst139 = 27;
    public static final int ResConst140 = 11;
    public static final int ResConst141 = 3;
    public static final int ResConst142 = 0;
    public static final int ResConst143 = 124;
    public static final int ResConst144 = 4;
    public static final int ResConst145 = 0;
    public static final int ResConst146 = 9;
    public static final int ResConst147 = 1;
    public static final int ResConst148 = 4;
    public static final int ResConst149 = 15;
    public static final int ResConst150 = 2;
    public static final int ResConst151 = 2;
    public static final int ResConst152 = 5;
    public static final int ResConst153 = 123;
    public static final int ResConst154 = 7;
    public static final int ResConst155 = 15;
    public static final int ResConst156 = 3;
    public static final int ResConst157 = 3;
    public static final int ResConst158 = 6;
    public static final int ResConst159 = 20;
    public static final int ResConst160 = 0;
    public static final int ResConst161 = 1;
    public static final int ResConst162 = 13;
    public static final int ResConst163 = 3;
    public static final int ResConst164 = 0;
    public static final int ResConst165 = 7;
    public static final int ResConst166 = 1;
    public static final int ResConst167 = 8;
    public static final int ResConst168 = 7;
    public static final int ResConst169 = 3;
    public static final int ResConst170 = 2;
    public static final int ResConst171 = 4;
    public static final int ResConst172 = 12;
    public static final int ResConst173 = 0;
    public static final int ResConst174 = 6;
    public static final int ResConst175 = 2;
    public static final int ResConst176 = 1;
    public static final int ResConst177 = 0;
    public static final int ResConst178 = 22;
    public static final int ResConst179 = 0;
    public static final int ResConst180 = 1;
    public static final int ResConst181 = 14;
    public static final int ResConst182 = 7;
    public static final int ResConst183 = 3;
    public static final int ResConst184 = 1;
    public static final int ResConst185 = 0;
    public static final int ResConst186 = 9;
    public static final int ResConst187 = 3;
    public static final int ResConst188 = 3;
    public static final int ResConst189 = 5;
    public static final int ResConst190 = 5;
    public static final int ResConst191 = 9;
    public static final int ResConst192 = 4;
    public static final int ResConst193 = 7;
    public static final int ResConst194 = 2;
    public static final int ResConst195 = 12;
    public static final int ResConst196 = 11;
    public static final int ResConst197 = 5;
    public static final int ResConst198 = 8;
    public static final int ResConst199 = 13;
    public static final int ResConst200 = 4;
    public static final int ResConst201 = 5;
    public static final int ResConst202 = 1;
    public static final int ResConst203 = 0;
    public static final int ResConst204 = 3;
    public static final int ResConst205 = 1;
    public static final int ResConst206 = 16;
    public static final int ResConst207 = 117;
    public static final int ResConst208 = 12;
    public static final int ResConst209 = 13;
    public static final int ResConst210 = 2;
    public static final int ResConst211 = 4;
    public static final int ResConst212 = 0;
    public static final int ResConst213 = 2;
    public static final int ResConst214 = 19;
    public static final int ResConst215 = 1;
    public static final int ResConst216 = 1;
    public static final int ResConst217 = 5;
    public static final int ResConst218 = 2;
    public static final int ResConst219 = 0;
    /**
     * Every ResIdArray lists its numbers in strictly ascending order, so no value repeats within
     * one array. The same number can still appear in several arrays; 2130903558, for example, is
     * in ResIdArray01, 23 and 26. This array has 29 entries, all at or above 2130706432
     * (0x7f000000).
     */
    public static final int[] ResIdArray01 = {2130903093, 2130903100, 2130903101, 2130903227, 2130903228, 2130903229, 2130903230, 2130903231, 2130903232, 2130903258, 2130903267, 2130903268, 2130903287, 2130903355, 2130903361, 2130903367, 2130903368, 2130903371, 2130903381, 2130903395, 2130903497, 2130903532, 2130903558, 2130903565, 2130903566, 2130903630, 2130903633, 2130903715, 2130903725};
    /**
     * ResIdArray02 and ResIdArray03 each hold one value below 2130706432, which is outside the
     * 0x7f range of the named constants. The value 16842931 here also opens ResIdArray15.
     */
    public static final int[] ResIdArray02 = {16842931};
    public static final int[] ResIdArray03 = {16843071};
    /**
     * This array has six entries. Five of them are shared with ResIdArray01 (2130903093,
     * 2130903100, 2130903355, 2130903633, 2130903725); only 2130903195 is missing from that array.
     */
    public static final int[] ResIdArray04 = {2130903093, 2130903100, 2130903195, 2130903355, 2130903633, 2130903725};
    public static final int[] ResIdArray05 = {2130903307, 2130903382};
    /**
     * Ascending order places every value below 2130706432 ahead of the 0x7f-range values, as here
     * with 16842994 first. From this array to the end, every array except ResIdArray12 and
     * ResIdArray21 starts with such a smaller value.
     */
    public static final int[] ResIdArray06 = {16842994, 2130903145, 2130903146, 2130903486, 2130903487, 2130903529, 2130903596, 2130903598};
    public static final int[] ResIdArray07 = {16843033, 2130903610, 2130903713, 2130903714};
    public static final int[] ResIdArray08 = {16843074, 2130903710, 2130903711, 2130903712};
    /**
     * ResIdArray09, 15, 16, 17 and 29, like ResIdArray02 and 03, contain no value of 2130706432 or
     * more.
     */
    public static final int[] ResIdArray09 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * This array has twenty-one entries. It starts with 16842804, which also starts ResIdArray09,
     * and the rest come in short consecutive runs such as 2130903087 to 2130903091. Its last two
     * values also appear in ResIdArray25.
     */
    public static final int[] ResIdArray10 = {16842804, 2130903087, 2130903088, 2130903089, 2130903090, 2130903091, 2130903272, 2130903273, 2130903274, 2130903275, 2130903277, 2130903278, 2130903279, 2130903280, 2130903330, 2130903333, 2130903341, 2130903415, 2130903480, 2130903668, 2130903696};
    /**
     * This is the longest array, with 125 entries at indices 0 to 124. Every ResourceAttrs
     * constant is among its values. For example, ResourceAttrs.item7f030002 (2130903042) sits at
     * index 4, after two values below 2130706432 and then 2130903040 and 2130903041.
     */
    public static final int[] ResIdArray11 = {16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054, 2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903074, 2130903075, 2130903076, 2130903077, 2130903078, 2130903086, 2130903122, 2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903147, 2130903148, 2130903160, 2130903167, 2130903201, 2130903202, 2130903203, 2130903204, 2130903205, 2130903206, 2130903207, 2130903214, 2130903215, 2130903221, 2130903239, 2130903264, 2130903265, 2130903266, 2130903269, 2130903271, 2130903282, 2130903283, 2130903284, 2130903285, 2130903286, 2130903367, 2130903380, 2130903482, 2130903483, 2130903484, 2130903485, 2130903488, 2130903489, 2130903490, 2130903491, 2130903492, 2130903493, 2130903494, 2130903495, 2130903496, 2130903544, 2130903545, 2130903546, 2130903557, 2130903559, 2130903569, 2130903571, 2130903572, 2130903573, 2130903582, 2130903583, 2130903584, 2130903585, 2130903607, 2130903608, 2130903640, 2130903679, 2130903681, 2130903682, 2130903683, 2130903685, 2130903686, 2130903687, 2130903688, 2130903691, 2130903692, 2130903727, 2130903728, 2130903729, 2130903730, 2130903746, 2130903748, 2130903749, 2130903750, 2130903751, 2130903752, 2130903753, 2130903754, 2130903755, 2130903756, 2130903757};
    /**
     * ResIdArray01, 04, 05, 12 and 21 hold only values of 2130706432 or more.
     */
    public static final int[] ResIdArray12 = {2130903079};
    public static final int[] ResIdArray13 = {16843015, 2130903143, 2130903149, 2130903150};
    public static final int[] ResIdArray14 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130903268, 2130903270, 2130903526, 2130903593};
    public static final int[] ResIdArray15 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] ResIdArray16 = {16843436, 16843437};
    public static final int[] ResIdArray17 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * This array has twenty-three entries: thirteen below 2130706432, then ten in the 0x7f range.
     * Five of ResIdArray17's six values, all but 16843232, also appear here.
     */
    public static final int[] ResIdArray18 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903053, 2130903071, 2130903073, 2130903081, 2130903226, 2130903377, 2130903378, 2130903535, 2130903592, 2130903732};
    public static final int[] ResIdArray19 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903563, 2130903628};
    public static final int[] ResIdArray20 = {16843126, 16843465, 2130903536};
    public static final int[] ResIdArray21 = {2130903537, 2130903543};
    public static final int[] ResIdArray22 = {16842970, 16843039, 16843296, 16843364, 2130903188, 2130903222, 2130903263, 2130903350, 2130903379, 2130903416, 2130903567, 2130903568, 2130903580, 2130903581, 2130903629, 2130903637, 2130903747};
    public static final int[] ResIdArray23 = {16842930, 16843126, 16843131, 16843362, 2130903558};
    /**
     * This array has fourteen entries. Its third value, 16843074, is also the first entry of
     * ResIdArray08.
     */
    public static final int[] ResIdArray24 = {16843044, 16843045, 16843074, 2130903595, 2130903609, 2130903638, 2130903639, 2130903641, 2130903704, 2130903705, 2130903706, 2130903733, 2130903738, 2130903739};
    /**
     * This array has sixteen entries: twelve values below 2130706432, then four 0x7f-range values
     * that all appear in ResIdArray10 as well.
     */
    public static final int[] ResIdArray25 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903333, 2130903341, 2130903668, 2130903696};
    /**
     * With thirty entries, this is the longest array after ResIdArray11. It shares 2130903227 to
     * 2130903232, 2130903497, 2130903558, 2130903630 and 2130903715 with ResIdArray01.
     */
    public static final int[] ResIdArray26 = {16842927, 16843072, 2130903144, 2130903196, 2130903197, 2130903227, 2130903228, 2130903229, 2130903230, 2130903231, 2130903232, 2130903497, 2130903498, 2130903521, 2130903527, 2130903530, 2130903531, 2130903558, 2130903630, 2130903631, 2130903632, 2130903715, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724};
    public static final int[] ResIdArray27 = {16842752, 16842970, 2130903539, 2130903542, 2130903698};
    public static final int[] ResIdArray28 = {16842964, 2130903102, 2130903103};
    /**
     * The final modifier fixes which array each field refers to, not the contents of that array.
     * An element written through one of these shared arrays is seen by every reader. Unlike the
     * int constants, code compiled against an array refers to that array rather than copying its
     * values, so a change to an initialiser here applies without recompiling readers.
     */
    public static final int[] ResIdArray29 = {16842960, 16842994, 16842995};
	
	public ResourceIds()
	{}
}
