/*
 * Holds two kinds of shared lookup data as public static fields: int values that serve as
 * positions, and int arrays whose entries are ids. A caller picks an array and reads one entry by
 * using one of the int fields, or any int, as the subscript. Nothing in the class ties a given
 * position field to a given array, so that pairing lives wholly with the caller. Static
 * initialization sets every value the first time the class is used. None of the fields is final,
 * so each exists once for all readers, and any reassignment or element write is seen by every
 * later read.
 */
package app.resources;

/**
 * Arrays of attribute ids and the indices of entries within them.
 */
public final class ResourceIds {
    /**
     * A position i is usable on an array a only when 0 <= i < a.length; otherwise the read throws
     * ArrayIndexOutOfBoundsException. VALUE_A0 is 5, so it needs an array of at least six entries,
     * and against the one-entry IDS_B_LOWER it throws. These fields are not compile-time
     * constants, so they cannot serve as switch case labels. The upper-case series ending in 0
     * climbs by exactly one per letter, from 5 here to 30 at VALUE_Z0.
     */
    public static int VALUE_A0 = 5;
    /**
     * The upper-case series ending in 3 does not climb in one run. It restarts at 0 at VALUE_E3
     * and again at VALUE_Q3, so one number sits under several names: VALUE_A3, VALUE_M3 and
     * VALUE_X3 are all 8. They are equal as ints, yet each is its own field, so reassigning one
     * leaves the others at 8.
     */
    public static int VALUE_A3 = 8;
    /**
     * VALUE_A5 equals VALUE_A0, both 5. The series ending in 5 has 5 and 6 at A and B, restarts at
     * 0 at VALUE_F5 and counts up to 9 at VALUE_O5, and VALUE_Z5 is 0 again.
     */
    public static int VALUE_A5 = 5;
    /**
     * The upper-case series ending in 6 climbs by one per letter from 11 here to 36 at VALUE_Z6,
     * with no gap and no restart. Each of its values is the matching series-0 value plus 6; for
     * example, VALUE_C0 is 7 and VALUE_C6 is 13.
     */
    public static int VALUE_A6 = 11;
    /**
     * VALUE_A7 through VALUE_I7 run from 65 to 73, the largest upper-case positions in the class,
     * so they fit only long arrays. VALUE_I7 at 73 needs at least 74 entries, which is exactly the
     * length of IDS_O6_LOWER, where 73 is the last valid slot. After VALUE_I7 the series restarts
     * at 0 with VALUE_K7.
     */
    public static int VALUE_A7 = 65;
    public static int VALUE_B0 = 6;
    /**
     * A static int with no initializer holds 0 once the class is initialized, so VALUE_B2 names
     * the first slot of whatever array it is used with. The same holds for every other field here
     * declared without a value. An empty array such as IDS_D_LOWER cannot supply even that slot.
     */
    public static int VALUE_B2;
    public static int VALUE_B3 = 9;
    public static int VALUE_B5 = 6;
    public static int VALUE_B6 = 12;
    public static int VALUE_B7 = 66;
    public static int VALUE_C0 = 7;
    /**
     * The upper-case series ending in 2 restarts several times: 0 and 1 at B2 and C2, 0 to 4 from
     * F2 to J2, 0 to 6 from M2 to S2, then 0 to 5 from U2 to Z2.
     */
    public static int VALUE_C2 = 1;
    public static int VALUE_C3 = 10;
    public static int VALUE_C6 = 13;
    public static int VALUE_C7 = 67;
    public static int VALUE_D0 = 8;
    public static int VALUE_D6 = 14;
    public static int VALUE_D7 = 68;
    public static int VALUE_E0 = 9;
    public static int VALUE_E3;
    public static int VALUE_E6 = 15;
    public static int VALUE_E7 = 69;
    public static int VALUE_F0 = 10;
    public static int VALUE_F2;
    public static int VALUE_F3 = 1;
    public static int VALUE_F5;
    public static int VALUE_F6 = 16;
    public static int VALUE_F7 = 70;
    public static int VALUE_G0 = 11;
    public static int VALUE_G2 = 1;
    public static int VALUE_G3 = 2;
    public static int VALUE_G5 = 1;
    public static int VALUE_G6 = 17;
    public static int VALUE_G7 = 71;
    /**
     * Fields named by a letter alone run from 1 to 8, VALUE_H to VALUE_O. They then restart with
     * VALUE_S, which has no initializer and so is 0, and rise to 7 at VALUE_Z.
     */
    public static int VALUE_H = 1;
    public static int VALUE_H0 = 12;
    public static int VALUE_H2 = 2;
    public static int VALUE_H3 = 3;
    public static int VALUE_H5 = 2;
    public static int VALUE_H6 = 18;
    public static int VALUE_H7 = 72;
    public static int VALUE_I = 2;
    public static int VALUE_I0 = 13;
    public static int VALUE_I2 = 3;
    public static int VALUE_I3 = 4;
    public static int VALUE_I5 = 3;
    public static int VALUE_I6 = 19;
    public static int VALUE_I7 = 73;
    public static int VALUE_J = 3;
    public static int VALUE_J0 = 14;
    public static int VALUE_J2 = 4;
    public static int VALUE_J3 = 5;
    public static int VALUE_J5 = 4;
    public static int VALUE_J6 = 20;
    public static int VALUE_K = 4;
    public static int VALUE_K0 = 15;
    public static int VALUE_K3 = 6;
    public static int VALUE_K5 = 5;
    public static int VALUE_K6 = 21;
    public static int VALUE_K7;
    public static int VALUE_L = 5;
    public static int VALUE_L0 = 16;
    /**
     * In the upper-case series ending in 1, VALUE_L1 and VALUE_O1 default to 0 and VALUE_M1 is 1.
     * From VALUE_P1 to VALUE_Z1 the values climb by one, from 1 to 11, so VALUE_Z1 needs an array
     * of at least 12 entries.
     */
    public static int VALUE_L1;
    public static int VALUE_L3 = 7;
    public static int VALUE_L5 = 6;
    public static int VALUE_L6 = 22;
    public static int VALUE_L7 = 1;
    public static int VALUE_M = 6;
    public static int VALUE_M0 = 17;
    public static int VALUE_M1 = 1;
    public static int VALUE_M2;
    public static int VALUE_M3 = 8;
    public static int VALUE_M5 = 7;
    public static int VALUE_M6 = 23;
    public static int VALUE_M7 = 2;
    public static int VALUE_N = 7;
    public static int VALUE_N0 = 18;
    public static int VALUE_N2 = 1;
    public static int VALUE_N3 = 9;
    public static int VALUE_N5 = 8;
    public static int VALUE_N6 = 24;
    public static int VALUE_O = 8;
    public static int VALUE_O0 = 19;
    public static int VALUE_O1;
    public static int VALUE_O2 = 2;
    public static int VALUE_O5 = 9;
    public static int VALUE_O6 = 25;
    public static int VALUE_P0 = 20;
    public static int VALUE_P1 = 1;
    public static int VALUE_P2 = 3;
    public static int VALUE_P6 = 26;
    public static int VALUE_Q0 = 21;
    public static int VALUE_Q1 = 2;
    public static int VALUE_Q2 = 4;
    public static int VALUE_Q3;
    public static int VALUE_Q6 = 27;
    public static int VALUE_R0 = 22;
    public static int VALUE_R1 = 3;
    public static int VALUE_R2 = 5;
    public static int VALUE_R3 = 1;
    /**
     * VALUE_R4, VALUE_V4 and VALUE_Y4, the upper-case fields ending in 4, have no initializer. All
     * three are therefore 0 and pick the same first slot.
     */
    public static int VALUE_R4;
    public static int VALUE_R6 = 28;
    public static int VALUE_S;
    public static int VALUE_S0 = 23;
    public static int VALUE_S1 = 4;
    public static int VALUE_S2 = 6;
    public static int VALUE_S3 = 2;
    public static int VALUE_S6 = 29;
    public static int VALUE_T = 1;
    public static int VALUE_T0 = 24;
    public static int VALUE_T1 = 5;
    public static int VALUE_T3 = 3;
    public static int VALUE_T6 = 30;
    public static int VALUE_U = 2;
    public static int VALUE_U0 = 25;
    public static int VALUE_U1 = 6;
    public static int VALUE_U2;
    public static int VALUE_U3 = 4;
    public static int VALUE_U6 = 31;
    public static int VALUE_V = 3;
    public static int VALUE_V0 = 26;
    public static int VALUE_V1 = 7;
    public static int VALUE_V2 = 1;
    public static int VALUE_V3 = 6;
    public static int VALUE_V4;
    public static int VALUE_V6 = 32;
    public static int VALUE_W = 4;
    public static int VALUE_W0 = 27;
    public static int VALUE_W1 = 8;
    public static int VALUE_W2 = 2;
    public static int VALUE_W3 = 7;
    public static int VALUE_W6 = 33;
    public static int VALUE_X = 5;
    public static int VALUE_X0 = 28;
    public static int VALUE_X1 = 9;
    public static int VALUE_X2 = 3;
    public static int VALUE_X3 = 8;
    public static int VALUE_X6 = 34;
    public static int VALUE_Y = 6;
    public static int VALUE_Y0 = 29;
    public static int VALUE_Y1 = 10;
    public static int VALUE_Y2 = 4;
    public static int VALUE_Y3 = 9;
    public static int VALUE_Y4;
    public static int VALUE_Y6 = 35;
    public static int VALUE_Z = 7;
    public static int VALUE_Z0 = 30;
    public static int VALUE_Z1 = 11;
    public static int VALUE_Z2 = 5;
    public static int VALUE_Z3 = 10;
    public static int VALUE_Z5;
    public static int VALUE_Z6 = 36;
    /**
     * The lower-case series ending in 0 climbs from 8 here to 21 at VALUE_N0_LOWER, then jumps to
     * 23 at VALUE_O0_LOWER, so no field in it holds 22. It restarts later: VALUE_T0_LOWER and
     * VALUE_W0_LOWER are 0 and VALUE_X0_LOWER is 1, then 3 and 4 follow, skipping 2.
     */
    public static int VALUE_A0_LOWER = 8;
    /**
     * The lower-case series ending in 1 rises from 31 to 37 through VALUE_G1_LOWER, skips 38, and
     * goes on from 39 to 41 at H to J. Later fields of the series restart low, with VALUE_M1_LOWER
     * at 0 and VALUE_N1_LOWER at 1.
     */
    public static int VALUE_A1_LOWER = 31;
    /**
     * The lower-case series ending in 2 is sparse: 12, 15 and 16 for A to C, then 0 at
     * VALUE_E2_LOWER and VALUE_J2_LOWER, 1 at K and 2 at L.
     */
    public static int VALUE_A2_LOWER = 12;
    /**
     * The lower-case series ending in 3 climbs one per letter from 6 here to 16 at VALUE_K3_LOWER.
     * It then jumps to 19, so 17 and 18 are not named, and after 21 at N it restarts at 0 with
     * VALUE_P3_LOWER.
     */
    public static int VALUE_A3_LOWER = 6;
    /**
     * The lower-case series ending in 6 climbs from 1 to 10 through VALUE_J6_LOWER, then steps by
     * two to 12 and 14 at K and L. VALUE_N6_LOWER and VALUE_P6_LOWER default to 0, and Q to Z
     * count from 1 to 10 again, so each value from 1 to 10 appears under two names.
     */
    public static int VALUE_A6_LOWER = 1;
    /**
     * The lower-case series ending in 7 climbs one per letter from 37 here to 61 at
     * VALUE_Y7_LOWER, then VALUE_Z7_LOWER jumps to 64, leaving 62 and 63 unnamed. At 64,
     * VALUE_Z7_LOWER fits only arrays of 65 or more entries, such as IDS_O6_LOWER with 74.
     */
    public static int VALUE_A7_LOWER = 37;
    public static int VALUE_B0_LOWER = 9;
    public static int VALUE_B1_LOWER = 32;
    public static int VALUE_B2_LOWER = 15;
    public static int VALUE_B3_LOWER = 7;
    public static int VALUE_B6_LOWER = 2;
    public static int VALUE_B7_LOWER = 38;
    public static int VALUE_C0_LOWER = 10;
    public static int VALUE_C1_LOWER = 33;
    public static int VALUE_C2_LOWER = 16;
    public static int VALUE_C3_LOWER = 8;
    /**
     * The lower-case series ending in 5 restarts twice. VALUE_C5_LOWER is 0 and the count rises to
     * 9 at VALUE_L5_LOWER. VALUE_N5_LOWER is 0 again and the count rises to 6 at T, jumps to 9 and
     * 10 at U and V, and X to Z start over at 2.
     */
    public static int VALUE_C5_LOWER;
    public static int VALUE_C6_LOWER = 3;
    public static int VALUE_C7_LOWER = 39;
    public static int VALUE_D0_LOWER = 11;
    public static int VALUE_D1_LOWER = 34;
    public static int VALUE_D3_LOWER = 9;
    /**
     * The lower-case series ending in 4 keeps restarting at 0, at D, G, K, O and T, and never
     * passes 4 (VALUE_X4_LOWER). Every value in it therefore fits any array of five or more
     * entries.
     */
    public static int VALUE_D4_LOWER;
    public static int VALUE_D5_LOWER = 1;
    public static int VALUE_D6_LOWER = 4;
    public static int VALUE_D7_LOWER = 40;
    public static int VALUE_E0_LOWER = 12;
    public static int VALUE_E1_LOWER = 35;
    public static int VALUE_E2_LOWER;
    public static int VALUE_E3_LOWER = 10;
    public static int VALUE_E4_LOWER = 1;
    public static int VALUE_E5_LOWER = 2;
    public static int VALUE_E6_LOWER = 5;
    public static int VALUE_E7_LOWER = 41;
    public static int VALUE_F0_LOWER = 13;
    public static int VALUE_F1_LOWER = 36;
    public static int VALUE_F3_LOWER = 11;
    public static int VALUE_F5_LOWER = 3;
    public static int VALUE_F6_LOWER = 6;
    public static int VALUE_F7_LOWER = 42;
    public static int VALUE_G0_LOWER = 14;
    public static int VALUE_G1_LOWER = 37;
    public static int VALUE_G3_LOWER = 12;
    public static int VALUE_G4_LOWER;
    public static int VALUE_G5_LOWER = 4;
    public static int VALUE_G6_LOWER = 7;
    public static int VALUE_G7_LOWER = 43;
    public static int VALUE_H0_LOWER = 15;
    public static int VALUE_H1_LOWER = 39;
    public static int VALUE_H3_LOWER = 13;
    public static int VALUE_H4_LOWER = 1;
    public static int VALUE_H5_LOWER = 5;
    public static int VALUE_H6_LOWER = 8;
    public static int VALUE_H7_LOWER = 44;
    public static int VALUE_I0_LOWER = 16;
    public static int VALUE_I1_LOWER = 40;
    public static int VALUE_I3_LOWER = 14;
    public static int VALUE_I5_LOWER = 6;
    public static int VALUE_I6_LOWER = 9;
    public static int VALUE_I7_LOWER = 45;
    public static int VALUE_J0_LOWER = 17;
    public static int VALUE_J1_LOWER = 41;
    public static int VALUE_J2_LOWER;
    public static int VALUE_J3_LOWER = 15;
    public static int VALUE_J5_LOWER = 7;
    public static int VALUE_J6_LOWER = 10;
    public static int VALUE_J7_LOWER = 46;
    public static int VALUE_K0_LOWER = 18;
    public static int VALUE_K2_LOWER = 1;
    public static int VALUE_K3_LOWER = 16;
    public static int VALUE_K4_LOWER;
    public static int VALUE_K5_LOWER = 8;
    public static int VALUE_K6_LOWER = 12;
    public static int VALUE_K7_LOWER = 47;
    /**
     * Letter-only lower-case fields count from 0 to 8, VALUE_L_LOWER to VALUE_T_LOWER, then from 0
     * to 2, VALUE_W_LOWER to VALUE_Y_LOWER.
     */
    public static int VALUE_L_LOWER;
    public static int VALUE_L0_LOWER = 19;
    public static int VALUE_L2_LOWER = 2;
    public static int VALUE_L3_LOWER = 19;
    public static int VALUE_L4_LOWER = 1;
    public static int VALUE_L5_LOWER = 9;
    public static int VALUE_L6_LOWER = 14;
    public static int VALUE_L7_LOWER = 48;
    public static int VALUE_M_LOWER = 1;
    public static int VALUE_M0_LOWER = 20;
    public static int VALUE_M1_LOWER;
    public static int VALUE_M3_LOWER = 20;
    public static int VALUE_M4_LOWER = 2;
    public static int VALUE_M7_LOWER = 49;
    public static int VALUE_N_LOWER = 2;
    public static int VALUE_N0_LOWER = 21;
    public static int VALUE_N1_LOWER = 1;
    public static int VALUE_N3_LOWER = 21;
    public static int VALUE_N5_LOWER;
    public static int VALUE_N6_LOWER;
    public static int VALUE_N7_LOWER = 50;
    public static int VALUE_O_LOWER = 3;
    public static int VALUE_O0_LOWER = 23;
    public static int VALUE_O1_LOWER = 2;
    public static int VALUE_O4_LOWER;
    public static int VALUE_O5_LOWER = 1;
    public static int VALUE_O7_LOWER = 51;
    public static int VALUE_P_LOWER = 4;
    public static int VALUE_P3_LOWER;
    public static int VALUE_P4_LOWER = 1;
    public static int VALUE_P5_LOWER = 2;
    public static int VALUE_P6_LOWER;
    public static int VALUE_P7_LOWER = 52;
    public static int VALUE_Q_LOWER = 5;
    public static int VALUE_Q1_LOWER;
    public static int VALUE_Q3_LOWER = 1;
    public static int VALUE_Q4_LOWER = 2;
    public static int VALUE_Q5_LOWER = 3;
    public static int VALUE_Q6_LOWER = 1;
    public static int VALUE_Q7_LOWER = 53;
    public static int VALUE_R_LOWER = 6;
    public static int VALUE_R1_LOWER = 1;
    public static int VALUE_R3_LOWER = 2;
    public static int VALUE_R5_LOWER = 4;
    public static int VALUE_R6_LOWER = 2;
    public static int VALUE_R7_LOWER = 54;
    public static int VALUE_S_LOWER = 7;
    public static int VALUE_S3_LOWER = 3;
    public static int VALUE_S5_LOWER = 5;
    public static int VALUE_S6_LOWER = 3;
    public static int VALUE_S7_LOWER = 55;
    public static int VALUE_T_LOWER = 8;
    public static int VALUE_T0_LOWER;
    public static int VALUE_T1_LOWER;
    public static int VALUE_T4_LOWER;
    public static int VALUE_T5_LOWER = 6;
    public static int VALUE_T6_LOWER = 4;
    public static int VALUE_T7_LOWER = 56;
    public static int VALUE_U1_LOWER = 1;
    public static int VALUE_U3_LOWER = 1;
    public static int VALUE_U4_LOWER = 1;
    public static int VALUE_U5_LOWER = 9;
    public static int VALUE_U6_LOWER = 5;
    public static int VALUE_U7_LOWER = 57;
    public static int VALUE_V1_LOWER = 2;
    public static int VALUE_V3_LOWER = 2;
    public static int VALUE_V4_LOWER = 2;
    public static int VALUE_V5_LOWER = 10;
    public static int VALUE_V6_LOWER = 6;
    public static int VALUE_V7_LOWER = 58;
    public static int VALUE_W_LOWER;
    public static int VALUE_W0_LOWER;
    public static int VALUE_W3_LOWER = 3;
    public static int VALUE_W4_LOWER = 3;
    public static int VALUE_W6_LOWER = 7;
    public static int VALUE_W7_LOWER = 59;
    public static int VALUE_X_LOWER = 1;
    public static int VALUE_X0_LOWER = 1;
    public static int VALUE_X3_LOWER = 4;
    public static int VALUE_X4_LOWER = 4;
    public static int VALUE_X5_LOWER = 2;
    public static int VALUE_X6_LOWER = 8;
    public static int VALUE_X7_LOWER = 60;
    public static int VALUE_Y_LOWER = 2;
    public static int VALUE_Y0_LOWER = 3;
    public static int VALUE_Y3_LOWER = 5;
    public static int VALUE_Y5_LOWER = 3;
    public static int VALUE_Y6_LOWER = 9;
    public static int VALUE_Y7_LOWER = 61;
    public static int VALUE_Z0_LOWER = 4;
    public static int VALUE_Z3_LOWER = 7;
    public static int VALUE_Z5_LOWER = 4;
    public static int VALUE_Z6_LOWER = 10;
    public static int VALUE_Z7_LOWER = 64;
    /**
     * Array fields are shared references. A caller that writes IDS_A_LOWER[0] changes what every
     * other reader sees, and reassigning the field swaps the array for everyone. This array holds
     * 29 ids in ascending order, so valid subscripts are 0 to 28, and Arrays.binarySearch on it
     * returns an id's position only because the list is sorted.
     */
    public static int[] IDS_A_LOWER = {2130968659, 2130968666, 2130968667, 2130968914, 2130968915, 2130968916, 2130968917,
            2130968918, 2130968919, 2130968961, 2130968989, 2130968990, 2130969027, 2130969159, 2130969167, 2130969173,
            2130969174, 2130969178, 2130969198, 2130969222, 2130969364, 2130969500, 2130969555, 2130969574, 2130969575,
            2130969712, 2130969716, 2130969857, 2130969871};
    /**
     * A one-entry array accepts only subscript 0: VALUE_B2, being 0, reads its id, while VALUE_H,
     * at 1, throws. Its single id also opens IDS_F1, IDS_K4 and IDS_Z2_LOWER, each at position 0.
     */
    public static int[] IDS_B_LOWER = {16842931};
    /**
     * This id reappears at position 0 of IDS_R0_LOWER but at position 4 of IDS_O7, so one id has
     * no single position across arrays.
     */
    public static int[] IDS_C_LOWER = {16843071};
    /**
     * An empty array has length 0, so every subscript, 0 included, throws, and a loop over it runs
     * zero times. Fields left at their default 0 cannot be used on it.
     */
    public static int[] IDS_D_LOWER = new int[0];
    /**
     * Position depends on the array, not on the id. 2130969159 sits at 13 in IDS_A_LOWER but at 3
     * here, while the first two ids match IDS_A_LOWER at 0 and 1. From index 2 on, a position
     * taken from IDS_A_LOWER reads a different id here or, past 5, throws.
     */
    public static int[] IDS_E_LOWER = {2130968659, 2130968666, 2130968829, 2130969159, 2130969716, 2130969871};
    public static int[] IDS_F_LOWER = {2130969063, 2130969204};
    public static int[] IDS_G_LOWER = {16842994, 2130968734, 2130968737, 2130969352, 2130969353, 2130969496, 2130969651,
            2130969659};
    public static int[] IDS_H_LOWER = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * 16843161 is the second entry here but the first of IDS_J_LOWER and the only entry of IDS_S5,
     * so a subscript must match the array it is used with.
     */
    public static int[] IDS_I_LOWER = {16842960, 16843161};
    public static int[] IDS_J_LOWER = {16843161, 16843849, 16843850, 16843851};
    public static int[] IDS_K_LOWER = {16842964, 16843919, 16844096, 2130969027, 2130969064, 2130969341, 2130969342, 2130969343,
            2130969702};
    public static int[] IDS_U_LOWER = {2130969693, 2130969694, 2130969698, 2130969699};
    public static int[] IDS_V_LOWER = {2130969336, 2130969337, 2130969338};
    /**
     * This empty array is its own object: it and IDS_D_LOWER are unequal under == though
     * Arrays.equals finds them equal, and neither accepts any subscript.
     */
    public static int[] IDS_Z_LOWER = new int[0];
    public static int[] IDS_A = {16843033, 2130969682, 2130969854, 2130969855};
    public static int[] IDS_B = {16843074, 2130969848, 2130969849, 2130969850};
    public static int[] IDS_C = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * The last four ids here, 2130969136, 2130969145, 2130969765 and 2130969820, also end IDS_Y5.
     * They sit at positions 18 to 21 here but at 12 to 15 there, since this array has 22 entries
     * and IDS_Y5 has 16.
     */
    public static int[] IDS_D = {16842804, 2130968651, 2130968652, 2130968653, 2130968654, 2130968655, 2130969005,
            2130969006, 2130969007, 2130969008, 2130969010, 2130969011, 2130969012, 2130969013, 2130969032, 2130969098,
            2130969136, 2130969145, 2130969252, 2130969345, 2130969765, 2130969820};
    /**
     * Ids in one array are not a gapless run, so a position cannot be computed from an id. Here
     * 2130968579 is at 2, and id minus 2130968579 plus 2 gives the right slot up to 2130968591 at
     * 14. For 2130968593, though, that formula gives 16, while the entry is at 15, because
     * 2130968592 is absent.
     */
    public static int[] IDS_E = {16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
            2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594,
            2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603,
            2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968617,
            2130968621, 2130968622, 2130968623, 2130968624, 2130968649, 2130968707, 2130968726, 2130968727, 2130968728,
            2130968729, 2130968730, 2130968739, 2130968740, 2130968775, 2130968786, 2130968842, 2130968843, 2130968844,
            2130968846, 2130968847, 2130968848, 2130968849, 2130968874, 2130968876, 2130968898, 2130968929, 2130968980,
            2130968985, 2130968986, 2130968995, 2130969000, 2130969018, 2130969019, 2130969023, 2130969024, 2130969026,
            2130969173, 2130969192, 2130969348, 2130969349, 2130969350, 2130969351, 2130969354, 2130969355, 2130969356,
            2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969530, 2130969531, 2130969532,
            2130969554, 2130969556, 2130969584, 2130969586, 2130969587, 2130969588, 2130969613, 2130969618, 2130969620,
            2130969621, 2130969670, 2130969671, 2130969728, 2130969788, 2130969790, 2130969791, 2130969792, 2130969794,
            2130969795, 2130969796, 2130969797, 2130969808, 2130969809, 2130969874, 2130969875, 2130969877, 2130969878,
            2130969926, 2130969941, 2130969942, 2130969943, 2130969944, 2130969945, 2130969946, 2130969947, 2130969948,
            2130969949, 2130969950};
    /**
     * From 2130968670 at position 2, ids run consecutively to 2130968674 at 6; 2130968675 is
     * absent, so 2130968676 takes position 7. The array has 27 entries, positions 0 to 26.
     */
    public static int[] IDS_F = {2130968647, 2130968660, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674,
            2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684,
            2130968685, 2130968686, 2130969175, 2130969176, 2130969251, 2130969424, 2130969430, 2130969507, 2130969509,
            2130969924, 2130969925};
    public static int[] IDS_G = {16843065, 2130969164, 2130969199, 2130969440, 2130969639, 2130969641, 2130969886,
            2130969889, 2130969894};
    /**
     * Holds 17 ids, positions 0 to 16; the consecutive run 2130969082 to 2130969088 occupies
     * positions 3 to 9.
     */
    public static int[] IDS_P = {2130968619, 2130968668, 2130969027, 2130969082, 2130969083, 2130969084, 2130969085,
            2130969086, 2130969087, 2130969088, 2130969168, 2130969435, 2130969499, 2130969522, 2130969524, 2130969525,
            2130969598};
    public static int[] IDS_Q = {16843072, 2130968904, 2130969216, 2130969625, 2130969633};
    /**
     * Its first five ids equal the first five of IDS_W5_LOWER, so subscripts 0 to 4 read the same
     * id from either array. At 5 they part: 2130968694 here and 2130968931 there.
     */
    public static int[] IDS_R = {16843039, 16843040, 16843840, 2130968668, 2130968693, 2130968694, 2130968695, 2130968696,
            2130968697, 2130968699, 2130968700, 2130968701, 2130968702, 2130969153, 2130969371, 2130969372, 2130969373,
            2130969522, 2130969524, 2130969525, 2130969529, 2130969625, 2130969633, 2130969638};
    public static int[] IDS_P0_LOWER = {2130968630};
    public static int[] IDS_Q0_LOWER = {2130969583, 2130969636};
    /**
     * This array skips 2130968922 and 2130968925, while IDS_M5_LOWER holds 2130968920 to
     * 2130968926 without gaps. 2130968923 is therefore at 10 here but at 3 there.
     */
    public static int[] IDS_R0_LOWER = {16843071, 16843072, 2130968750, 2130968751, 2130968752, 2130968754, 2130968755,
            2130968756, 2130968920, 2130968921, 2130968923, 2130968924, 2130968926};
    public static int[] IDS_S0_LOWER = {2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764,
            2130968765, 2130968766, 2130968767, 2130968768};
    public static int[] IDS_U0_LOWER = {16843016, 2130968772, 2130968773, 2130968774};
    /**
     * The seven ids below two billion come first, at positions 0 to 6, and the larger ids follow
     * from 7. The array holds 42 entries.
     */
    public static int[] IDS_V0_LOWER = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968778,
            2130968779, 2130968783, 2130968784, 2130968787, 2130968788, 2130968789, 2130968791, 2130968792, 2130968793,
            2130968794, 2130968795, 2130968796, 2130968797, 2130968802, 2130968803, 2130968804, 2130968806, 2130968822,
            2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130969050, 2130969165, 2130969179,
            2130969184, 2130969600, 2130969625, 2130969633, 2130969647, 2130969810, 2130969826};
    /**
     * 2130969622 and 2130969662 sit at positions 4 and 6 here, and at 2 and 3 in IDS_O3_LOWER.
     */
    public static int[] IDS_K1_LOWER = {2130968777, 2130968798, 2130968799, 2130968800, 2130969622, 2130969660, 2130969662};
    public static int[] IDS_L1_LOWER = {2130969200, 2130969202, 2130969203};
    public static int[] IDS_P1_LOWER = {2130968818, 2130968821};
    public static int[] IDS_S1_LOWER = {2130968819, 2130969402, 2130969623};
    /**
     * Holds 24 ids. 2130969857 is at 18 here but at 27 in IDS_A_LOWER.
     */
    public static int[] IDS_W1_LOWER = {2130968833, 2130968834, 2130968835, 2130968927, 2130969066, 2130969067, 2130969068,
            2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969081, 2130969147, 2130969429, 2130969607,
            2130969609, 2130969703, 2130969857, 2130969859, 2130969860, 2130969867, 2130969870, 2130969873};
    public static int[] IDS_X1_LOWER = {2130969266, 2130969267};
    public static int[] IDS_Y1_LOWER = {16843173, 16843551, 16844359, 2130968631, 2130969247};
    public static int[] IDS_Z1_LOWER = {16843015, 2130968731, 2130968741, 2130968742};
    /**
     * IDS_A1 and IDS_D1 agree on positions 0 to 12, but IDS_D1 then inserts 16843189 and 16843190.
     * From there, shared ids sit two places later in IDS_D1: 16843551 is at 13 here and at 15
     * there.
     */
    public static int[] IDS_A1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968636, 2130968639,
            2130968688, 2130968689, 2130968690, 2130968770, 2130968909, 2130968910, 2130969004, 2130969116, 2130969117,
            2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126,
            2130969127, 2130969128, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969155, 2130969268,
            2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277,
            2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286,
            2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295,
            2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304,
            2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313,
            2130969315, 2130969316, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326,
            2130969329, 2130969340, 2130969490, 2130969491, 2130969538, 2130969546, 2130969552, 2130969578, 2130969579,
            2130969580, 2130969897, 2130969899, 2130969901, 2130969931};
    /**
     * Differs from IDS_A1 from position 1 on, with 16842965 here where IDS_A1 has 16842960.
     * Although the two share many ids, a subscript taken for one cannot be reused on the other.
     */
    public static int[] IDS_B1 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968688, 2130968689, 2130968690, 2130968770,
            2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968906, 2130968909, 2130968910, 2130969116,
            2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125,
            2130969126, 2130969127, 2130969128, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969155,
            2130969259, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275,
            2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284,
            2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293,
            2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302,
            2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311,
            2130969312, 2130969313, 2130969315, 2130969316, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324,
            2130969325, 2130969326, 2130969329, 2130969334, 2130969340};
    public static int[] IDS_C1 = {2130968912, 2130969551};
    /**
     * The offset from IDS_A1 is not fixed. This array also adds 2130968905 and 2130968979 and
     * lacks 2130969286 and 2130969309, so each shared id's position must be read from the array
     * itself.
     */
    public static int[] IDS_D1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968636, 2130968639, 2130968688, 2130968689, 2130968690, 2130968770, 2130968905, 2130968909, 2130968910,
            2130968979, 2130969004, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122,
            2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969130, 2130969131, 2130969132,
            2130969133, 2130969134, 2130969155, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273,
            2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282,
            2130969283, 2130969284, 2130969285, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292,
            2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301,
            2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969310, 2130969311,
            2130969312, 2130969313, 2130969315, 2130969316, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324,
            2130969325, 2130969326, 2130969329, 2130969340, 2130969490, 2130969491, 2130969538, 2130969546, 2130969552,
            2130969580, 2130969899, 2130969901};
    public static int[] IDS_E1 = {2130969246, 2130969701};
    public static int[] IDS_F1 = {16842931, 2130969263, 2130969264, 2130969265, 2130969314, 2130969327, 2130969328};
    public static int[] IDS_G1 = {2130968646, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960,
            2130968962, 2130968963, 2130968964, 2130969437};
    public static int[] IDS_H1 = {2130968644, 2130968645, 2130968687, 2130968841, 2130969009, 2130969152, 2130969669,
            2130969832};
    /**
     * The only id here also appears at position 1 of IDS_J1 and at position 12 of IDS_A_LOWER.
     */
    public static int[] IDS_I1 = {2130969027};
    public static int[] IDS_J1 = {2130968832, 2130969027, 2130969074, 2130969075, 2130969165, 2130969647, 2130969652};
    /**
     * Its first id is also the only entry of IDS_D2_LOWER, so position 0 reads the same value from
     * both, while position 1 exists only here.
     */
    public static int[] IDS_K1 = {2130968691, 2130968692};
    /**
     * Holds 17 ids, positions 0 to 16; the pair 2130969625 and 2130969633 sits at 13 and 14.
     */
    public static int[] IDS_N1 = {16842766, 2130968668, 2130968669, 2130968706, 2130969027, 2130969050, 2130969089,
            2130969090, 2130969165, 2130969177, 2130969427, 2130969572, 2130969600, 2130969625, 2130969633, 2130969647,
            2130969917};
    public static int[] IDS_D2_LOWER = {2130968691};
    public static int[] IDS_F2_LOWER = {2130969233, 2130969346};
    /**
     * These seven ids form one gapless run, so here alone position equals id minus 2130969137; for
     * example, 2130969140 is at 3.
     */
    public static int[] IDS_G2_LOWER = {2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143};
    public static int[] IDS_H2_LOWER = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969135, 2130969144, 2130969145,
            2130969146, 2130969906};
    public static int[] IDS_I2_LOWER = {16843017, 16843264, 2130969149};
    /**
     * 16842961 is at position 2 here but at 1 in IDS_N2_LOWER, since that array lacks 16842960.
     */
    public static int[] IDS_M2_LOWER = {16842755, 16842960, 16842961};
    public static int[] IDS_N2_LOWER = {16842755, 16842961};
    public static int[] IDS_O2_LOWER = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static int[] IDS_P2_LOWER = {16843173, 16844052};
    public static int[] IDS_Q2_LOWER = {2130968633, 2130968703, 2130968725, 2130968928, 2130968950, 2130969193, 2130969194,
            2130969195, 2130969196, 2130969520, 2130969602, 2130969603, 2130969604, 2130969933};
    public static int[] IDS_R2_LOWER = {2130969371, 2130969372, 2130969373, 2130969522, 2130969524, 2130969525, 2130969527,
            2130969529};
    public static int[] IDS_S2_LOWER = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968954, 2130969151, 2130969490, 2130969492, 2130969897, 2130969899,
            2130969901};
    /**
     * IDS_T2_LOWER and IDS_V2_LOWER share their first 16 entries, and each has 21. After that they
     * part: 2130969935 is at 16 here and at 17 in IDS_V2_LOWER, whose tail starts one id lower.
     */
    public static int[] IDS_T2_LOWER = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968954, 2130969151, 2130969490, 2130969492, 2130969899, 2130969901, 2130969935, 2130969936,
            2130969937, 2130969938, 2130969939};
    public static int[] IDS_U2_LOWER = {2130968954, 2130969004, 2130969151, 2130969244, 2130969492, 2130969538, 2130969540,
            2130969541, 2130969542, 2130969543, 2130969663, 2130969899};
    public static int[] IDS_V2_LOWER = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968954, 2130969151, 2130969490, 2130969492, 2130969899, 2130969901, 2130969934, 2130969935,
            2130969936, 2130969937, 2130969938};
    public static int[] IDS_W2_LOWER = {2130969151, 2130969492, 2130969493, 2130969494, 2130969510, 2130969512, 2130969513,
            2130969903, 2130969904, 2130969905, 2130969928, 2130969929, 2130969930};
    /**
     * Holds 76 ids, subscripts 0 to 75, so every upper-case position from 65 to 73 falls inside
     * it.
     */
    public static int[] IDS_X2_LOWER = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968688, 2130968689, 2130968690, 2130968770, 2130968909, 2130968910, 2130969155, 2130969268, 2130969269,
            2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278,
            2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287,
            2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296,
            2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969303, 2130969304, 2130969305, 2130969306,
            2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969315, 2130969316,
            2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969329, 2130969340,
            2130969426, 2130969432, 2130969439, 2130969443};
    public static int[] IDS_Y2_LOWER = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968990, 2130968998, 2130969433,
            2130969646};
    public static int[] IDS_Z2_LOWER = {16842931, 16842996, 16842997, 16843137};
    public static int[] IDS_A2 = {2130969197, 2130969201};
    public static int[] IDS_D2 = {16843436, 16843437};
    /**
     * 2130968665 to 2130968667 are absent here, so 2130968668 is at position 4, right after
     * 2130968664 at 3.
     */
    public static int[] IDS_E2 = {2130968661, 2130968662, 2130968663, 2130968664, 2130968668};
    /**
     * These six ids form one gapless run, positions 0 to 5.
     */
    public static int[] IDS_K2 = {2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379};
    public static int[] IDS_L2 = {16843296, 16843916, 2130969017, 2130969655, 2130969656, 2130969657, 2130969658};
    /**
     * The four ids 16843191 to 16843194 are at positions 1 to 4 here and at 0 to 3 in IDS_D3. The
     * array has 22 entries.
     */
    public static int[] IDS_T2 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968668, 2130968669,
            2130968937, 2130969027, 2130969178, 2130969180, 2130969181, 2130969182, 2130969185, 2130969186, 2130969600,
            2130969625, 2130969633, 2130969704, 2130969705, 2130969872};
    /**
     * IDS_O3_LOWER and IDS_O3 differ only in the case of their names, yet they hold different ids
     * and have lengths 4 and 13.
     */
    public static int[] IDS_O3_LOWER = {16842766, 2130968776, 2130969622, 2130969662};
    public static int[] IDS_T3_LOWER = {16843277, 2130968668, 2130968965, 2130968966, 2130968967, 2130968968, 2130969506,
            2130969585, 2130969951, 2130969952, 2130969953};
    public static int[] IDS_D3 = {16843191, 16843192, 16843193, 16843194, 2130969214, 2130969226, 2130969227, 2130969234,
            2130969235, 2130969240};
    public static int[] IDS_O3 = {16843237, 2130968753, 2130968778, 2130968780, 2130968781, 2130968782, 2130968783,
            2130969600, 2130969625, 2130969633, 2130969695, 2130969704, 2130969705};
    /**
     * 2130969919 closes this array at position 10; it is the only entry of IDS_V5 and the second
     * of IDS_C4_LOWER.
     */
    public static int[] IDS_P3 = {16843015, 2130968731, 2130968733, 2130968735, 2130968736, 2130968741, 2130968769,
            2130968785, 2130969053, 2130969060, 2130969919};
    public static int[] IDS_A4_LOWER = {2130969696, 2130969697};
    public static int[] IDS_B4_LOWER = {2130968991, 2130968996, 2130968997, 2130968999, 2130969253};
    public static int[] IDS_C4_LOWER = {2130968741, 2130969919};
    /**
     * This pair also sits side by side at positions 6 and 7 of IDS_J4, so subscripts 0 and 1 here
     * match 6 and 7 there.
     */
    public static int[] IDS_F4_LOWER = {2130969625, 2130969633};
    public static int[] IDS_I4_LOWER = {2130969835, 2130969836, 2130969837, 2130969838, 2130969890, 2130969891, 2130969892};
    /**
     * IDS_J4_LOWER and IDS_N4_LOWER differ only at position 0; positions 1 and 2 read the same ids
     * from both.
     */
    public static int[] IDS_J4_LOWER = {16843958, 16844159, 2130969345};
    public static int[] IDS_N4_LOWER = {16842804, 16844159, 2130969345};
    public static int[] IDS_R4_LOWER = {2130968668, 2130968820, 2130969245};
    public static int[] IDS_S4_LOWER = {2130969365, 2130969367, 2130969499, 2130969713, 2130969858};
    public static int[] IDS_Y4_LOWER = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * This array lacks 16843232, which ends IDS_Y4_LOWER, and adds ids before and between the
     * shared ones. 16843156 is therefore at 2 in IDS_Y4_LOWER but at 4 here.
     */
    public static int[] IDS_Z4_LOWER = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968632, 2130968913,
            2130969185, 2130969186, 2130969508, 2130969640, 2130969880};
    /**
     * 16843052 to 16843057 are gapless at positions 1 to 6, after 16842926 at 0.
     */
    public static int[] IDS_A4 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969571,
            2130969706};
    public static int[] IDS_B4 = {2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449};
    public static int[] IDS_C4 = {2130968636, 2130968639, 2130969004, 2130969489, 2130969491, 2130969538, 2130969578,
            2130969579, 2130969580, 2130969899};
    public static int[] IDS_D4 = {2130969511, 2130969514};
    public static int[] IDS_E4 = {2130968642, 2130968951, 2130969259, 2130969450, 2130969490, 2130969648};
    public static int[] IDS_F4 = {2130968969, 2130969260};
    public static int[] IDS_G4 = {2130969762, 2130969763, 2130969764};
    public static int[] IDS_H4 = {16843093, 16843097, 16843173, 2130969370, 2130969625};
    public static int[] IDS_I4 = {2130968615, 2130968668, 2130969027, 2130969212, 2130969213, 2130969218, 2130969219,
            2130969223, 2130969224, 2130969225, 2130969237, 2130969238, 2130969239, 2130969240, 2130969250, 2130969434};
    public static int[] IDS_J4 = {2130969158, 2130969221, 2130969436, 2130969522, 2130969527, 2130969529, 2130969625,
            2130969633};
    /**
     * Holds 36 ids, positions 0 to 35.
     */
    public static int[] IDS_K4 = {16842931, 16842964, 16842973, 16843039, 2130968709, 2130968996, 2130968997, 2130969015,
            2130969027, 2130969158, 2130969213, 2130969215, 2130969217, 2130969218, 2130969219, 2130969220, 2130969225,
            2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969236, 2130969238,
            2130969240, 2130969241, 2130969434, 2130969625, 2130969633, 2130969707, 2130969708, 2130969709, 2130969710,
            2130969881};
    public static int[] IDS_L4 = {2130968817, 2130969761};
    public static int[] IDS_M4 = {2130968648, 2130969001, 2130969002, 2130969003, 2130969344, 2130969421, 2130969431,
            2130969495, 2130969504, 2130969516, 2130969601, 2130969677, 2130969678, 2130969679, 2130969680, 2130969681,
            2130969882, 2130969883, 2130969884};
    public static int[] IDS_N4 = {16843126, 16843465, 2130969519};
    public static int[] IDS_O4 = {2130969692};
    /**
     * 2130969931 ends both this five-entry array and IDS_A1, at position 4 here.
     */
    public static int[] IDS_P4 = {16842972, 16843551, 2130969302, 2130969490, 2130969931};
    public static int[] IDS_Q4 = {2130969402};
    public static int[] IDS_S4 = {2130969441, 2130969923};
    public static int[] IDS_T4 = {2130969521, 2130969528};
    public static int[] IDS_U4 = {16842948, 16842987, 16842993, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095,
            2130969261, 2130969599, 2130969668, 2130969683};
    public static int[] IDS_W4 = {2130969206};
    public static int[] IDS_X4 = {2130968698};
    /**
     * IDS_Z4 and IDS_Z4_LOWER are separate arrays with different ids, 13 here and 23 there.
     */
    public static int[] IDS_Z4 = {16842804, 16843087, 16843088, 2130968668, 2130968970, 2130968972, 2130969027, 2130969148,
            2130969166, 2130969499, 2130969704, 2130969705, 2130969856};
    public static int[] IDS_A5_LOWER = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968637,
            2130968638, 2130968650, 2130968658, 2130968668, 2130968822, 2130968903, 2130968971, 2130969154, 2130969158,
            2130969166, 2130969187, 2130969258, 2130969581, 2130969582, 2130969610, 2130969611, 2130969612, 2130969711,
            2130969720, 2130969918, 2130969932};
    /**
     * 2130968937 is absent, so 2130968938 is at position 5, not 6.
     */
    public static int[] IDS_B5_LOWER = {2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968938, 2130968939,
            2130968940, 2130968941, 2130968942};
    public static int[] IDS_M5_LOWER = {2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926,
            2130969625, 2130969633, 2130969704, 2130969705};
    public static int[] IDS_W5_LOWER = {16843039, 16843040, 16843840, 2130968668, 2130968693, 2130968931, 2130969625, 2130969633};
    /**
     * Holds 25 ids, positions 0 to 24.
     */
    public static int[] IDS_C5 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969156, 2130969157, 2130969248,
            2130969249, 2130969442, 2130969833, 2130969834, 2130969839, 2130969840, 2130969841, 2130969845, 2130969846,
            2130969847, 2130969851, 2130969852, 2130969853, 2130969886, 2130969887, 2130969888, 2130969893};
    public static int[] IDS_D5 = {2130969665, 2130969666, 2130969667};
    public static int[] IDS_E5 = {16843039, 2130968613, 2130968640, 2130968665, 2130968668, 2130968669, 2130969027,
            2130969422, 2130969625, 2130969633};
    public static int[] IDS_P5 = {16842930, 16843126, 16843131, 16843362, 2130969555};
    public static int[] IDS_Q5 = {16842960, 2130968911};
    /**
     * Holds the same six ids in the same order as IDS_H_LOWER, but as a separate array. Writing
     * IDS_R5[0] leaves IDS_H_LOWER[0] unchanged, and the two are unequal under == even though
     * Arrays.equals finds them equal.
     */
    public static int[] IDS_R5 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] IDS_S5 = {16843161};
    public static int[] IDS_T5 = {2130968973};
    public static int[] IDS_U5 = {16843044, 16843045, 16843074, 2130969650, 2130969676, 2130969724, 2130969725, 2130969729,
            2130969842, 2130969843, 2130969844, 2130969885, 2130969895, 2130969896};
    public static int[] IDS_V5 = {2130969919};
    public static int[] IDS_W5 = {16842754, 16842994, 16843087};
    /**
     * The ids run gapless from 2130969732 at 0 to 2130969753 at 21, so id minus 2130969732 is
     * correct only up to there. 2130969754 and 2130969757 are absent, so 2130969755 sits at 22,
     * not 23, and the array ends at 26.
     */
    public static int[] IDS_X5 = {2130969732, 2130969733, 2130969734, 2130969735, 2130969736, 2130969737, 2130969738,
            2130969739, 2130969740, 2130969741, 2130969742, 2130969743, 2130969744, 2130969745, 2130969746, 2130969747,
            2130969748, 2130969749, 2130969750, 2130969751, 2130969752, 2130969753, 2130969755, 2130969756, 2130969758,
            2130969759, 2130969760};
    public static int[] IDS_Y5 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969136, 2130969145, 2130969765, 2130969820};
    public static int[] IDS_M6_LOWER = {2130969815};
    /**
     * Holds exactly 74 ids, so 73, the value of VALUE_I7, is its last valid subscript and 74 would
     * throw.
     */
    public static int[] IDS_O6_LOWER = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968714,
            2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723,
            2130968724, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968952, 2130968953,
            2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969054,
            2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969061, 2130969062, 2130969065, 2130969160,
            2130969161, 2130969162, 2130969163, 2130969169, 2130969170, 2130969171, 2130969172, 2130969533, 2130969534,
            2130969535, 2130969536, 2130969537, 2130969548, 2130969549, 2130969550, 2130969568, 2130969569, 2130969570,
            2130969625, 2130969633, 2130969685, 2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969691,
            2130969717, 2130969718, 2130969719};
    public static int[] IDS_J7 = {16842804, 2130969048, 2130969049};
    /**
     * Holds 30 ids. 2130968914 to 2130968919 sit at positions 5 to 10 here and at 3 to 8 in
     * IDS_A_LOWER.
     */
    public static int[] IDS_N7 = {16842927, 16843072, 2130968732, 2130968830, 2130968831, 2130968914, 2130968915,
            2130968916, 2130968917, 2130968918, 2130968919, 2130969364, 2130969366, 2130969423, 2130969434, 2130969497,
            2130969498, 2130969555, 2130969712, 2130969714, 2130969715, 2130969857, 2130969861, 2130969862, 2130969863,
            2130969864, 2130969865, 2130969866, 2130969868, 2130969869};
    public static int[] IDS_O7 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968668};
    /**
     * Each entry here equals the entry one place later in IDS_S2_LOWER for positions 0 to 10, so
     * IDS_P7[i] matches IDS_S2_LOWER[i + 1]. At 11 they part.
     */
    public static int[] IDS_P7 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969897};
    public static int[] IDS_Q7 = {16842960, 2130968656, 2130968907, 2130968908, 2130969021, 2130969260, 2130969487,
            2130969538, 2130969684, 2130969898, 2130969900};
    /**
     * 2130968911 is at position 0 here but at 1 in IDS_Q5.
     */
    public static int[] IDS_R7 = {2130968911, 2130969594, 2130969595, 2130969596, 2130969597};
    public static int[] IDS_S7 = {16842752, 16842970, 2130969523, 2130969526, 2130969831};
    public static int[] IDS_T7 = {16842964, 2130968668, 2130968669};
    /**
     * The only id here also opens IDS_A1, IDS_B1, IDS_D1, IDS_U4 and IDS_X2_LOWER at position 0.
     */
    public static int[] IDS_U7 = {16842948};
    /**
     * A three-entry array accepts subscripts 0 to 2; VALUE_I, at 2, is the largest letter-only
     * upper-case value that fits.
     */
    public static int[] IDS_V7 = {16842960, 16842994, 16842995};
}
