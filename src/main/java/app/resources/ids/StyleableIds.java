/*
 * Holds data only, with no methods and no logic: 382 int constants whose values are small
 * positions from 0 to 61, and 44 int arrays of large ids. Every field is set once, when the class
 * initializes, and nothing here links a position constant to a particular array, so that pairing
 * exists only in the code that reads them. Each array lists its values in strictly ascending
 * order, so the position of a value depends on how many smaller values share its array. The int
 * constants are compile-time constants, which the Java compiler copies into the classes that use
 * them, while the arrays are read at run time.
 */
package app.resources.ids;

/**
 * Attribute indices and attribute id arrays used to read styled attributes.
 */
public final class StyleableIds {
    /**
     * A constant initialized from a literal is copied into each class that reads it when that
     * class is compiled. Changing this 2, or any other position below, only reaches callers that
     * are recompiled.
     */
    public static final int attrIndex001 = 2;
    /**
     * Position 0 is the first slot of an array. Zero recurs often in this list because each
     * constant counts from the start of whatever array it is used with, not from one shared base.
     */
    public static final int attrIndex002 = 0;
    public static final int attrIndex003 = 1;
    public static final int attrIndex004 = 12;
    public static final int attrIndex005 = 3;
    /**
     * 61 is the largest value among all 382 position constants. Only attrIdsGroup42 has a slot 61,
     * since it holds 62 entries at positions 0 to 61, so used on that array this value reaches its
     * last entry, 2130903636.
     */
    public static final int attrIndex006 = 61;
    public static final int attrIndex007 = 29;
    public static final int attrIndex008 = 30;
    public static final int attrIndex009 = 7;
    /**
     * Two names can share a value: attrIndex003 and attrIndex010 are both 1. They are separate
     * fields, so editing one leaves the other unchanged, and merging them is only sound if every
     * reader uses them with the same array.
     */
    public static final int attrIndex010 = 1;
    public static final int attrIndex011 = 19;
    public static final int attrIndex012 = 30;
    public static final int attrIndex013 = 9;
    public static final int attrIndex014 = 0;
    /**
     * 58 is past the end of every array except attrIdsGroup42. The next longest, attrIdsGroup08,
     * ends at position 40, so any value from 41 to 61 addresses an entry only in attrIdsGroup42.
     */
    public static final int attrIndex015 = 58;
    public static final int attrIndex016 = 0;
    public static final int attrIndex017 = 8;
    public static final int attrIndex018 = 1;
    public static final int attrIndex019 = 5;
    public static final int attrIndex020 = 2;
    public static final int attrIndex021 = 5;
    public static final int attrIndex022 = 1;
    public static final int attrIndex023 = 1;
    public static final int attrIndex024 = 4;
    public static final int attrIndex025 = 15;
    public static final int attrIndex026 = 0;
    public static final int attrIndex027 = 4;
    public static final int attrIndex028 = 2;
    public static final int attrIndex029 = 2;
    public static final int attrIndex030 = 1;
    public static final int attrIndex031 = 10;
    public static final int attrIndex032 = 5;
    public static final int attrIndex033 = 14;
    public static final int attrIndex034 = 9;
    public static final int attrIndex035 = 1;
    public static final int attrIndex036 = 1;
    public static final int attrIndex037 = 15;
    public static final int attrIndex038 = 31;
    public static final int attrIndex039 = 2;
    public static final int attrIndex040 = 5;
    public static final int attrIndex041 = 11;
    public static final int attrIndex042 = 17;
    /**
     * 41 is exactly one past the last slot of the 41-entry attrIdsGroup08. Used on that array, it
     * would throw ArrayIndexOutOfBoundsException rather than return a value.
     */
    public static final int attrIndex043 = 41;
    public static final int attrIndex044 = 16;
    public static final int attrIndex045 = 4;
    public static final int attrIndex046 = 0;
    public static final int attrIndex047 = 20;
    public static final int attrIndex048 = 8;
    public static final int attrIndex049 = 35;
    public static final int attrIndex050 = 9;
    public static final int attrIndex051 = 1;
    public static final int attrIndex052 = 2;
    public static final int attrIndex053 = 33;
    public static final int attrIndex054 = 28;
    public static final int attrIndex055 = 1;
    public static final int attrIndex056 = 1;
    public static final int attrIndex057 = 18;
    public static final int attrIndex058 = 5;
    public static final int attrIndex059 = 1;
    public static final int attrIndex060 = 16;
    public static final int attrIndex061 = 4;
    public static final int attrIndex062 = 9;
    public static final int attrIndex063 = 24;
    public static final int attrIndex064 = 24;
    public static final int attrIndex065 = 5;
    public static final int attrIndex066 = 6;
    public static final int attrIndex067 = 7;
    public static final int attrIndex068 = 32;
    public static final int attrIndex069 = 23;
    public static final int attrIndex070 = 8;
    public static final int attrIndex071 = 14;
    public static final int attrIndex072 = 2;
    public static final int attrIndex073 = 7;
    public static final int attrIndex074 = 12;
    public static final int attrIndex075 = 19;
    public static final int attrIndex076 = 13;
    public static final int attrIndex077 = 7;
    public static final int attrIndex078 = 3;
    public static final int attrIndex079 = 5;
    public static final int attrIndex080 = 2;
    public static final int attrIndex081 = 55;
    public static final int attrIndex082 = 6;
    public static final int attrIndex083 = 25;
    public static final int attrIndex084 = 2;
    public static final int attrIndex085 = 9;
    public static final int attrIndex086 = 6;
    public static final int attrIndex087 = 2;
    public static final int attrIndex088 = 7;
    public static final int attrIndex089 = 16;
    public static final int attrIndex090 = 10;
    public static final int attrIndex091 = 0;
    public static final int attrIndex092 = 0;
    public static final int attrIndex093 = 6;
    public static final int attrIndex094 = 22;
    public static final int attrIndex095 = 3;
    public static final int attrIndex096 = 2;
    /**
     * 20 is in range only for the five arrays with at least 21 entries: attrIdsGroup08, 20, 30, 39
     * and 42. It is the last slot of the 21-entry attrIdsGroup20 and attrIdsGroup30.
     */
    public static final int attrIndex097 = 20;
    public static final int attrIndex098 = 20;
    public static final int attrIndex099 = 8;
    public static final int attrIndex100 = 15;
    public static final int attrIndex101 = 19;
    public static final int attrIndex102 = 13;
    public static final int attrIndex103 = 5;
    public static final int attrIndex104 = 3;
    public static final int attrIndex105 = 0;
    public static final int attrIndex106 = 31;
    public static final int attrIndex107 = 10;
    public static final int attrIndex108 = 13;
    public static final int attrIndex109 = 5;
    public static final int attrIndex110 = 0;
    public static final int attrIndex111 = 23;
    public static final int attrIndex112 = 0;
    public static final int attrIndex113 = 16;
    public static final int attrIndex114 = 35;
    public static final int attrIndex115 = 16;
    public static final int attrIndex116 = 4;
    public static final int attrIndex117 = 7;
    public static final int attrIndex118 = 59;
    public static final int attrIndex119 = 3;
    public static final int attrIndex120 = 6;
    public static final int attrIndex121 = 0;
    public static final int attrIndex122 = 44;
    public static final int attrIndex123 = 11;
    public static final int attrIndex124 = 3;
    public static final int attrIndex125 = 1;
    public static final int attrIndex126 = 6;
    public static final int attrIndex127 = 11;
    public static final int attrIndex128 = 4;
    public static final int attrIndex129 = 13;
    public static final int attrIndex130 = 2;
    public static final int attrIndex131 = 48;
    public static final int attrIndex132 = 50;
    public static final int attrIndex133 = 33;
    public static final int attrIndex134 = 10;
    public static final int attrIndex135 = 0;
    public static final int attrIndex136 = 1;
    public static final int attrIndex137 = 22;
    public static final int attrIndex138 = 3;
    public static final int attrIndex139 = 6;
    public static final int attrIndex140 = 4;
    public static final int attrIndex141 = 2;
    public static final int attrIndex142 = 11;
    public static final int attrIndex143 = 2;
    public static final int attrIndex144 = 4;
    public static final int attrIndex145 = 3;
    public static final int attrIndex146 = 2;
    public static final int attrIndex147 = 12;
    public static final int attrIndex148 = 8;
    public static final int attrIndex149 = 3;
    public static final int attrIndex150 = 2;
    public static final int attrIndex151 = 4;
    public static final int attrIndex152 = 0;
    public static final int attrIndex153 = 17;
    public static final int attrIndex154 = 1;
    public static final int attrIndex155 = 2;
    public static final int attrIndex156 = 10;
    /**
     * 5 is in range only for the 22 arrays with six or more entries. The other 22 arrays hold five
     * or fewer, so reading slot 5 from any of them throws.
     */
    public static final int attrIndex157 = 5;
    public static final int attrIndex158 = 2;
    public static final int attrIndex159 = 7;
    public static final int attrIndex160 = 5;
    public static final int attrIndex161 = 45;
    public static final int attrIndex162 = 1;
    public static final int attrIndex163 = 5;
    public static final int attrIndex164 = 20;
    public static final int attrIndex165 = 10;
    public static final int attrIndex166 = 27;
    public static final int attrIndex167 = 10;
    public static final int attrIndex168 = 9;
    public static final int attrIndex169 = 15;
    public static final int attrIndex170 = 3;
    public static final int attrIndex171 = 9;
    public static final int attrIndex172 = 46;
    public static final int attrIndex173 = 0;
    public static final int attrIndex174 = 9;
    public static final int attrIndex175 = 0;
    public static final int attrIndex176 = 1;
    public static final int attrIndex177 = 15;
    public static final int attrIndex178 = 6;
    public static final int attrIndex179 = 2;
    public static final int attrIndex180 = 3;
    public static final int attrIndex181 = 1;
    public static final int attrIndex182 = 6;
    public static final int attrIndex183 = 5;
    public static final int attrIndex184 = 7;
    public static final int attrIndex185 = 5;
    public static final int attrIndex186 = 0;
    public static final int attrIndex187 = 19;
    public static final int attrIndex188 = 7;
    public static final int attrIndex189 = 5;
    public static final int attrIndex190 = 40;
    public static final int attrIndex191 = 1;
    public static final int attrIndex192 = 2;
    public static final int attrIndex193 = 51;
    public static final int attrIndex194 = 26;
    public static final int attrIndex195 = 32;
    public static final int attrIndex196 = 3;
    public static final int attrIndex197 = 1;
    public static final int attrIndex198 = 18;
    public static final int attrIndex199 = 14;
    public static final int attrIndex200 = 5;
    public static final int attrIndex201 = 11;
    public static final int attrIndex202 = 40;
    public static final int attrIndex203 = 2;
    public static final int attrIndex204 = 8;
    public static final int attrIndex205 = 2;
    public static final int attrIndex206 = 8;
    public static final int attrIndex207 = 0;
    public static final int attrIndex208 = 12;
    public static final int attrIndex209 = 13;
    public static final int attrIndex210 = 20;
    public static final int attrIndex211 = 9;
    public static final int attrIndex212 = 0;
    public static final int attrIndex213 = 2;
    public static final int attrIndex214 = 21;
    public static final int attrIndex215 = 10;
    public static final int attrIndex216 = 6;
    public static final int attrIndex217 = 4;
    public static final int attrIndex218 = 3;
    public static final int attrIndex219 = 6;
    public static final int attrIndex220 = 19;
    public static final int attrIndex221 = 2;
    public static final int attrIndex222 = 9;
    public static final int attrIndex223 = 0;
    public static final int attrIndex224 = 4;
    public static final int attrIndex225 = 22;
    public static final int attrIndex226 = 9;
    public static final int attrIndex227 = 3;
    public static final int attrIndex228 = 6;
    public static final int attrIndex229 = 38;
    public static final int attrIndex230 = 13;
    public static final int attrIndex231 = 4;
    public static final int attrIndex232 = 2;
    public static final int attrIndex233 = 0;
    public static final int attrIndex234 = 0;
    public static final int attrIndex235 = 0;
    public static final int attrIndex236 = 0;
    public static final int attrIndex237 = 7;
    public static final int attrIndex238 = 12;
    public static final int attrIndex239 = 6;
    public static final int attrIndex240 = 11;
    public static final int attrIndex241 = 17;
    public static final int attrIndex242 = 49;
    public static final int attrIndex243 = 6;
    public static final int attrIndex244 = 1;
    public static final int attrIndex245 = 1;
    public static final int attrIndex246 = 2;
    public static final int attrIndex247 = 1;
    public static final int attrIndex248 = 24;
    public static final int attrIndex249 = 2;
    public static final int attrIndex250 = 1;
    public static final int attrIndex251 = 4;
    public static final int attrIndex252 = 1;
    public static final int attrIndex253 = 3;
    public static final int attrIndex254 = 0;
    public static final int attrIndex255 = 28;
    public static final int attrIndex256 = 29;
    public static final int attrIndex257 = 4;
    public static final int attrIndex258 = 6;
    public static final int attrIndex259 = 0;
    public static final int attrIndex260 = 14;
    public static final int attrIndex261 = 1;
    public static final int attrIndex262 = 10;
    public static final int attrIndex263 = 57;
    public static final int attrIndex264 = 34;
    public static final int attrIndex265 = 4;
    public static final int attrIndex266 = 18;
    public static final int attrIndex267 = 9;
    public static final int attrIndex268 = 27;
    public static final int attrIndex269 = 0;
    public static final int attrIndex270 = 0;
    public static final int attrIndex271 = 0;
    public static final int attrIndex272 = 3;
    public static final int attrIndex273 = 23;
    public static final int attrIndex274 = 7;
    public static final int attrIndex275 = 7;
    public static final int attrIndex276 = 16;
    public static final int attrIndex277 = 6;
    public static final int attrIndex278 = 16;
    public static final int attrIndex279 = 0;
    public static final int attrIndex280 = 7;
    public static final int attrIndex281 = 47;
    public static final int attrIndex282 = 25;
    public static final int attrIndex283 = 4;
    public static final int attrIndex284 = 4;
    public static final int attrIndex285 = 14;
    public static final int attrIndex286 = 42;
    public static final int attrIndex287 = 4;
    public static final int attrIndex288 = 4;
    public static final int attrIndex289 = 43;
    public static final int attrIndex290 = 3;
    public static final int attrIndex291 = 6;
    public static final int attrIndex292 = 9;
    public static final int attrIndex293 = 8;
    public static final int attrIndex294 = 6;
    public static final int attrIndex295 = 0;
    public static final int attrIndex296 = 8;
    public static final int attrIndex297 = 3;
    public static final int attrIndex298 = 8;
    public static final int attrIndex299 = 12;
    public static final int attrIndex300 = 8;
    public static final int attrIndex301 = 3;
    public static final int attrIndex302 = 9;
    public static final int attrIndex303 = 1;
    public static final int attrIndex304 = 5;
    /**
     * 16 is the last slot of the 17-entry arrays attrIdsGroup10 and attrIdsGroup14. Any array of
     * 16 or fewer entries, such as attrIdsGroup40, has no slot 16.
     */
    public static final int attrIndex305 = 16;
    public static final int attrIndex306 = 18;
    public static final int attrIndex307 = 17;
    public static final int attrIndex308 = 8;
    public static final int attrIndex309 = 2;
    public static final int attrIndex310 = 1;
    public static final int attrIndex311 = 17;
    public static final int attrIndex312 = 38;
    public static final int attrIndex313 = 18;
    public static final int attrIndex314 = 1;
    public static final int attrIndex315 = 2;
    public static final int attrIndex316 = 7;
    public static final int attrIndex317 = 0;
    public static final int attrIndex318 = 12;
    public static final int attrIndex319 = 3;
    public static final int attrIndex320 = 15;
    public static final int attrIndex321 = 21;
    public static final int attrIndex322 = 54;
    public static final int attrIndex323 = 1;
    public static final int attrIndex324 = 8;
    public static final int attrIndex325 = 5;
    public static final int attrIndex326 = 11;
    public static final int attrIndex327 = 7;
    public static final int attrIndex328 = 1;
    public static final int attrIndex329 = 11;
    public static final int attrIndex330 = 1;
    public static final int attrIndex331 = 0;
    public static final int attrIndex332 = 0;
    public static final int attrIndex333 = 8;
    public static final int attrIndex334 = 5;
    public static final int attrIndex335 = 0;
    public static final int attrIndex336 = 9;
    public static final int attrIndex337 = 3;
    public static final int attrIndex338 = 8;
    public static final int attrIndex339 = 15;
    public static final int attrIndex340 = 12;
    public static final int attrIndex341 = 7;
    public static final int attrIndex342 = 1;
    public static final int attrIndex343 = 11;
    public static final int attrIndex344 = 3;
    public static final int attrIndex345 = 14;
    public static final int attrIndex346 = 56;
    public static final int attrIndex347 = 4;
    public static final int attrIndex348 = 34;
    public static final int attrIndex349 = 1;
    public static final int attrIndex350 = 36;
    public static final int attrIndex351 = 10;
    public static final int attrIndex352 = 0;
    public static final int attrIndex353 = 4;
    public static final int attrIndex354 = 4;
    public static final int attrIndex355 = 21;
    public static final int attrIndex356 = 0;
    public static final int attrIndex357 = 7;
    public static final int attrIndex358 = 12;
    public static final int attrIndex359 = 8;
    public static final int attrIndex360 = 60;
    public static final int attrIndex361 = 26;
    public static final int attrIndex362 = 3;
    public static final int attrIndex363 = 37;
    public static final int attrIndex364 = 6;
    public static final int attrIndex365 = 36;
    public static final int attrIndex366 = 11;
    public static final int attrIndex367 = 10;
    public static final int attrIndex368 = 0;
    public static final int attrIndex369 = 1;
    public static final int attrIndex370 = 3;
    public static final int attrIndex371 = 39;
    public static final int attrIndex372 = 10;
    public static final int attrIndex373 = 0;
    public static final int attrIndex374 = 13;
    public static final int attrIndex375 = 5;
    public static final int attrIndex376 = 14;
    public static final int attrIndex377 = 15;
    public static final int attrIndex378 = 6;
    public static final int attrIndex379 = 39;
    public static final int attrIndex380 = 14;
    public static final int attrIndex381 = 0;
    /**
     * The last of the 382 position constants. All of them lie between 0 and 61, so none is
     * negative and each fits attrIdsGroup42. Any value above 0 is out of range for the one-element
     * arrays such as attrIdsGroup15.
     */
    public static final int attrIndex382 = 0;
    /**
     * Eight entries, positions 0 to 7. Its three lower-range values, around sixteen million,
     * precede five higher-range ones, around two billion. Because every array here ascends, each
     * array that mixes both ranges puts all its lower-range values first.
     */
    public static final int[] attrIdsGroup01 = {16842964, 16843919, 16844096, 2130903287, 2130903308, 2130903478,
            2130903479, 2130903624};
    /**
     * Two consecutive values in consecutive slots: 2130903476 at position 0 and 2130903477 at
     * position 1.
     */
    public static final int[] attrIdsGroup02 = {2130903476, 2130903477};
    /**
     * Seven entries, all higher-range, so positions 0 to 6 run from 2130903094 to 2130903745.
     */
    public static final int[] attrIdsGroup03 = {2130903094, 2130903104, 2130903106, 2130903369, 2130903522,
            2130903534, 2130903745};
    /**
     * Eleven entries. Its last three values, 2130903538, 2130903540 and 2130903541, make up all of
     * attrIdsGroup18, but there they sit at positions 0 to 2 instead of 8 to 10. A position is
     * therefore only meaningful for the array it was taken from, even when a value is shared.
     */
    public static final int[] attrIdsGroup04 = {2130903102, 2130903287, 2130903318, 2130903319, 2130903320,
            2130903321, 2130903322, 2130903362, 2130903538, 2130903540, 2130903541};
    /**
     * Twelve entries, with 2130903287 at position 1. The same value appears at position 3 in
     * attrIdsGroup01, 0 in attrIdsGroup12 and 9 in attrIdsGroup20, so a value's slot has to be
     * found per array.
     */
    public static final int[] attrIdsGroup05 = {2130903102, 2130903287, 2130903387, 2130903390, 2130903392,
            2130903393, 2130903396, 2130903408, 2130903409, 2130903410, 2130903414, 2130903527};
    /**
     * Thirteen entries. One lower-range value at position 0 shifts every higher-range value up by
     * one, which puts 2130903587 and 2130903590 at positions 11 and 12.
     */
    public static final int[] attrIdsGroup06 = {16843840, 2130903102, 2130903112, 2130903113, 2130903114,
            2130903115, 2130903116, 2130903118, 2130903119, 2130903120, 2130903346, 2130903587, 2130903590};
    /**
     * Thirteen entries. Its two lower-range values fill positions 0 and 1, so 2130903151 starts
     * the higher range at position 2.
     */
    public static final int[] attrIdsGroup07 = {16843071, 16843072, 2130903151, 2130903152, 2130903153,
            2130903155, 2130903156, 2130903157, 2130903233, 2130903234, 2130903235, 2130903236, 2130903237};
    /**
     * 41 entries, positions 0 to 40, the second longest array. Six lower-range values fill
     * positions 0 to 5, so the first higher-range value, 2130903163, is at position 6 and
     * 2130903697 is at position 40.
     */
    public static final int[] attrIdsGroup08 = {16842804, 16842904, 16842923, 16843039, 16843087, 16843237,
            2130903163, 2130903164, 2130903165, 2130903166, 2130903168, 2130903169, 2130903170, 2130903172,
            2130903173, 2130903174, 2130903175, 2130903176, 2130903177, 2130903178, 2130903183, 2130903184,
            2130903185, 2130903187, 2130903188, 2130903189, 2130903190, 2130903191, 2130903192, 2130903193,
            2130903194, 2130903299, 2130903360, 2130903372, 2130903376, 2130903576, 2130903587, 2130903590,
            2130903594, 2130903693, 2130903697};
    /**
     * Seven entries. It shares 2130903586 and 2130903600 with attrIdsGroup21, where they sit at
     * positions 4 and 6 here but at 1 and 2 there.
     */
    public static final int[] attrIdsGroup09 = {2130903162, 2130903179, 2130903180, 2130903181, 2130903586,
            2130903599, 2130903600};
    /**
     * Seventeen entries. The unbroken run 2130903309 to 2130903315 fills positions 3 to 9, so
     * position 3 plus k holds 2130903309 plus k for k from 0 to 6.
     */
    public static final int[] attrIdsGroup10 = {2130903198, 2130903199, 2130903238, 2130903309, 2130903310,
            2130903311, 2130903312, 2130903313, 2130903314, 2130903315, 2130903524, 2130903577, 2130903579,
            2130903625, 2130903715, 2130903716, 2130903726};
    public static final int[] attrIdsGroup11 = {2130903421, 2130903422};
    /**
     * Five entries, with 2130903287 first at position 0 because no smaller value is present.
     */
    public static final int[] attrIdsGroup12 = {2130903287, 2130903316, 2130903360, 2130903594, 2130903597};
    /**
     * Two entries. Its first value, 2130903110, is also the only entry of attrIdsGroup15.
     */
    public static final int[] attrIdsGroup13 = {2130903110, 2130903111};
    /**
     * Seventeen entries. A single lower-range value holds position 0, and the highest, 2130903742,
     * holds position 16.
     */
    public static final int[] attrIdsGroup14 = {16842766, 2130903102, 2130903103, 2130903121, 2130903287,
            2130903299, 2130903323, 2130903324, 2130903360, 2130903370, 2130903523, 2130903564, 2130903576,
            2130903587, 2130903590, 2130903594, 2130903742};
    /**
     * A one-element array, so only position 0 is in range. Reading any other position directly
     * from it throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrIdsGroup15 = {2130903110};
    public static final int[] attrIdsGroup16 = {2130903404, 2130903481};
    /**
     * Three entries: two lower-range values at positions 0 and 1, then 2130903343 at position 2.
     */
    public static final int[] attrIdsGroup17 = {16843017, 16843264, 2130903343};
    public static final int[] attrIdsGroup18 = {2130903538, 2130903540, 2130903541};
    /**
     * One entry, from the lower range. Only this array and attrIdsGroup38 contain no higher-range
     * value.
     */
    public static final int[] attrIdsGroup19 = {16843296};
    /**
     * 21 entries. Six lower-range values take positions 0 to 5, so the higher-range values run
     * from position 6 (2130903102) to position 20 (2130903627).
     */
    public static final int[] attrIdsGroup20 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130903102, 2130903103, 2130903246, 2130903287, 2130903371, 2130903373, 2130903374, 2130903375,
            2130903377, 2130903378, 2130903576, 2130903587, 2130903590, 2130903626, 2130903627};
    public static final int[] attrIdsGroup21 = {2130903161, 2130903586, 2130903600};
    /**
     * Nine entries. Its last value, 2130903760, is the largest in the class and still below
     * 2147483647, the highest int value, so every literal here fits an int without overflow.
     */
    public static final int[] attrIdsGroup22 = {16843277, 2130903259, 2130903260, 2130903261, 2130903262,
            2130903570, 2130903758, 2130903759, 2130903760};
    /**
     * Ten entries. The values 16843191 to 16843194 sit at positions 0 to 3 here, but at positions
     * 1 to 4 in attrIdsGroup20, where 16842964 comes before them.
     */
    public static final int[] attrIdsGroup23 = {16843191, 16843192, 16843193, 16843194, 2130903388, 2130903397,
            2130903398, 2130903405, 2130903406, 2130903410};
    /**
     * Ten entries. It ends with 2130903626 and 2130903627 at positions 8 and 9, the same pair that
     * closes attrIdsGroup20 and attrIdsGroup34.
     */
    public static final int[] attrIdsGroup24 = {16843237, 2130903154, 2130903163, 2130903165, 2130903576,
            2130903587, 2130903590, 2130903620, 2130903626, 2130903627};
    /**
     * Holds the same two values in the same order as attrIdsGroup26. Each initializer creates its
     * own array object, so attrIdsGroup25 == attrIdsGroup26 is false and only Arrays.equals
     * reports them equal.
     */
    public static final int[] attrIdsGroup25 = {2130903149, 2130903743};
    public static final int[] attrIdsGroup26 = {2130903149, 2130903743};
    /**
     * Only the pair 2130903587 and 2130903590. The same pair also occurs in attrIdsGroup06, 08,
     * 14, 20, 24, 34 and 42, always next to each other because no value between them appears in
     * any array.
     */
    public static final int[] attrIdsGroup27 = {2130903587, 2130903590};
    /**
     * These two values are the last two entries of attrIdsGroup29. That array adds 16842804 ahead
     * of them, which moves them from positions 0 and 1 here to positions 1 and 2 there.
     */
    public static final int[] attrIdsGroup28 = {16844159, 2130903480};
    public static final int[] attrIdsGroup29 = {16842804, 16844159, 2130903480};
    /**
     * 21 entries. Three lower-range values fill positions 0 to 2, and the run 2130903397 to
     * 2130903403 fills positions 11 to 17.
     */
    public static final int[] attrIdsGroup30 = {16842964, 16842973, 16843039, 2130903287, 2130903354,
            2130903387, 2130903389, 2130903391, 2130903392, 2130903393, 2130903394, 2130903397, 2130903398,
            2130903399, 2130903400, 2130903401, 2130903402, 2130903403, 2130903407, 2130903410, 2130903527};
    public static final int[] attrIdsGroup31 = {2130903383};
    public static final int[] attrIdsGroup32 = {2130903117};
    /**
     * Ten entries. The run 2130903241 to 2130903245 fills positions 0 to 4, then 2130903246 is
     * skipped, so position 5 holds 2130903247 rather than 2130903246.
     */
    public static final int[] attrIdsGroup33 = {2130903241, 2130903242, 2130903243, 2130903244, 2130903245,
            2130903247, 2130903248, 2130903249, 2130903250, 2130903251};
    public static final int[] attrIdsGroup34 = {2130903587, 2130903590, 2130903626, 2130903627};
    /**
     * Nineteen entries. Five lower-range values take positions 0 to 4, so the first higher-range
     * value, 2130903352, is at position 5.
     */
    public static final int[] attrIdsGroup35 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130903352,
            2130903353, 2130903412, 2130903413, 2130903701, 2130903702, 2130903703, 2130903707, 2130903708,
            2130903709, 2130903734, 2130903735, 2130903736, 2130903737};
    /**
     * Eight entries: one lower-range value at position 0, then seven higher-range values at
     * positions 1 to 7.
     */
    public static final int[] attrIdsGroup36 = {16843039, 2130903072, 2130903082, 2130903099, 2130903102,
            2130903103, 2130903287, 2130903520};
    /**
     * One entry, 2130903743, which is also the last entry of attrIdsGroup25 and attrIdsGroup26, at
     * position 1 in those arrays.
     */
    public static final int[] attrIdsGroup37 = {2130903743};
    /**
     * Three entries, all lower-range, ascending from 16842754 at position 0 to 16843087 at
     * position 2.
     */
    public static final int[] attrIdsGroup38 = {16842754, 16842994, 16843087};
    /**
     * 25 entries. Positions 0 to 21 hold 2130903642 plus the position, but 2130903664 is absent.
     * So position 22 holds 2130903665 rather than 2130903664, and position 24 holds 2130903667.
     */
    public static final int[] attrIdsGroup39 = {2130903642, 2130903643, 2130903644, 2130903645, 2130903646,
            2130903647, 2130903648, 2130903649, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654,
            2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662,
            2130903663, 2130903665, 2130903666, 2130903667};
    /**
     * Sixteen entries. Twelve lower-range values fill positions 0 to 11, so the four higher-range
     * values sit at positions 12 to 15.
     */
    public static final int[] attrIdsGroup40 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903333, 2130903341, 2130903668,
            2130903696};
    public static final int[] attrIdsGroup41 = {2130903694};
    /**
     * 62 entries, positions 0 to 61, the longest array and the only one that covers every position
     * constant in the class. Three lower-range values come first, so 2130903127 is at position 3
     * and 2130903636 is at position 61.
     */
    public static final int[] attrIdsGroup42 = {16842766, 16842906, 16843088, 2130903127, 2130903128,
            2130903129, 2130903130, 2130903131, 2130903132, 2130903133, 2130903134, 2130903135, 2130903136,
            2130903137, 2130903252, 2130903253, 2130903254, 2130903255, 2130903256, 2130903257, 2130903291,
            2130903292, 2130903293, 2130903294, 2130903295, 2130903296, 2130903300, 2130903301, 2130903302,
            2130903303, 2130903304, 2130903305, 2130903306, 2130903356, 2130903357, 2130903358, 2130903359,
            2130903363, 2130903364, 2130903365, 2130903366, 2130903547, 2130903548, 2130903549, 2130903550,
            2130903551, 2130903553, 2130903554, 2130903555, 2130903560, 2130903561, 2130903562, 2130903587,
            2130903590, 2130903612, 2130903613, 2130903614, 2130903615, 2130903616, 2130903634, 2130903635,
            2130903636};
    /**
     * Three entries: one lower-range value at position 0, then 2130903297 and 2130903298 at
     * positions 1 and 2.
     */
    public static final int[] attrIdsGroup43 = {16842804, 2130903297, 2130903298};
    /**
     * Seven entries. Six lower-range values fill positions 0 to 5, and the single higher-range
     * value, 2130903102, is at position 6.
     */
    public static final int[] attrIdsGroup44 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087,
            2130903102};
}
