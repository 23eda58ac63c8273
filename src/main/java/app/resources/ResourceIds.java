/*
 * Keeps a flat registry of resource ids as public static int fields that other code reads by name:
 * first a long run of numbered fields set from int literals, then named fields that copy ids from
 * the app's generated R.id class. No method runs here, so every value is stored when the class is
 * initialized, as each field's initializer runs. All callers share one copy of each field. Because
 * none is final, any code can overwrite a value, and that write changes what later readers get,
 * subject to Java's usual thread-visibility rules.
 */
package app.resources;

/**
 * ResourceIds holds 843 numbered static int fields, then the named aliases of R ids at its end;
 * no methods and no initializer beyond the literals. Each field's name ends with exactly the digits of its own value. Because Java
 * rejects two fields with the same name, that match is also what keeps the values distinct.
 * Nothing checks the match, though. If a value is edited without renaming the field, or a field is
 * renamed without editing the value, the two drift apart silently, and a duplicate value can then
 * slip in without a compile error. The class is abstract, so it cannot be instantiated directly.
 * It still has the implicit public constructor, so a subclass can be declared and instantiated.
 * Such a subclass shares these same static fields rather than getting its own copies, so a write
 * through a subclass name changes the value seen through ResourceIds as well.
 */
public abstract class ResourceIds
{
    /**
     * This first block has 16 declarations, with values rising from 2131427447 to 2131429519. The
     * next block starts at 2131427448, one above this block's first value. Read as rows of a
     * table, the blocks give each column position a slow climb down the file. The layout has no
     * effect at runtime: each initializer is a plain literal that depends on no other field, so
     * moving, reordering or sorting these declarations leaves every value as it is.
     */
    public static int resId2131427447 = 2131427447;
    
    public static int resId2131427567 = 2131427567;
    
    public static int resId2131427656 = 2131427656;
    
    public static int resId2131427759 = 2131427759;
    
    public static int resId2131428085 = 2131428085;
    
    public static int resId2131428283 = 2131428283;
    
    public static int resId2131428381 = 2131428381;
    
    public static int resId2131428495 = 2131428495;
    
    public static int resId2131428595 = 2131428595;
    
    public static int resId2131428697 = 2131428697;
    
    public static int resId2131428861 = 2131428861;
    
    public static int resId2131428961 = 2131428961;
    
    public static int resId2131429034 = 2131429034;
    
    public static int resId2131429170 = 2131429170;
    
    public static int resId2131429443 = 2131429443;
    
    public static int resId2131429519 = 2131429519;
    
    /**
     * Second block, again 16 values in rising order, from 2131427448 to 2131429520. Position by
     * position it sits a little above the first block: 2131427567 there becomes 2131427568 here,
     * and 2131428697 becomes 2131428714. The step between neighbouring blocks varies, so no value
     * can be worked out from its place in the file; the literal is the only source.
     */
    public static int resId2131427448 = 2131427448;
    
    public static int resId2131427568 = 2131427568;
    
    public static int resId2131427659 = 2131427659;
    
    public static int resId2131427762 = 2131427762;
    
    public static int resId2131428086 = 2131428086;
    
    public static int resId2131428284 = 2131428284;
    
    public static int resId2131428387 = 2131428387;
    
    public static int resId2131428496 = 2131428496;
    
    public static int resId2131428596 = 2131428596;
    
    public static int resId2131428714 = 2131428714;
    
    public static int resId2131428862 = 2131428862;
    
    public static int resId2131428962 = 2131428962;
    
    public static int resId2131429035 = 2131429035;
    
    public static int resId2131429172 = 2131429172;
    
    public static int resId2131429444 = 2131429444;
    
    public static int resId2131429520 = 2131429520;
    
    /**
     * Worked case for the naming rule. To add the id 2131427449 again, the field would have to be
     * named resId2131427449 to keep name and value matched, and javac rejects that as a duplicate
     * of this declaration. Under any other name the duplicate compiles, and the two fields then
     * hold the same value with nothing to flag it.
     */
    public static int resId2131427449 = 2131427449;
    
    public static int resId2131427569 = 2131427569;
    
    public static int resId2131427674 = 2131427674;
    
    public static int resId2131427764 = 2131427764;
    
    public static int resId2131428087 = 2131428087;
    
    public static int resId2131428285 = 2131428285;
    
    public static int resId2131428388 = 2131428388;
    
    public static int resId2131428498 = 2131428498;
    
    public static int resId2131428597 = 2131428597;
    
    public static int resId2131428738 = 2131428738;
    
    public static int resId2131428864 = 2131428864;
    
    public static int resId2131428963 = 2131428963;
    
    public static int resId2131429036 = 2131429036;
    
    public static int resId2131429174 = 2131429174;
    
    public static int resId2131429445 = 2131429445;
    
    public static int resId2131429521 = 2131429521;
    
    /**
     * These fields are neither final nor volatile. A value written by one thread is therefore not
     * guaranteed to be seen by another thread unless the two synchronize, and the reader may keep
     * getting the literal stored here. Code that reassigns ids at runtime has to provide that
     * ordering itself.
     */
    public static int resId2131427450 = 2131427450;
    
    public static int resId2131427570 = 2131427570;
    
    public static int resId2131427675 = 2131427675;
    
    public static int resId2131427766 = 2131427766;
    
    public static int resId2131428088 = 2131428088;
    
    public static int resId2131428290 = 2131428290;
    
    public static int resId2131428398 = 2131428398;
    
    public static int resId2131428499 = 2131428499;
    
    public static int resId2131428604 = 2131428604;
    
    public static int resId2131428740 = 2131428740;
    
    public static int resId2131428867 = 2131428867;
    
    public static int resId2131428964 = 2131428964;
    
    public static int resId2131429037 = 2131429037;
    
    public static int resId2131429177 = 2131429177;
    
    public static int resId2131429446 = 2131429446;
    
    public static int resId2131429522 = 2131429522;
    
    /**
     * None of these fields is a constant expression, because none is final. A switch whose case
     * label is resId2131427451 fails to compile, so code that matches an incoming id against these
     * fields has to compare with == in if/else chains. Each comparison reads the field's current
     * value at runtime.
     */
    public static int resId2131427451 = 2131427451;
    
    public static int resId2131427571 = 2131427571;
    
    public static int resId2131427676 = 2131427676;
    
    public static int resId2131427767 = 2131427767;
    
    public static int resId2131428089 = 2131428089;
    
    public static int resId2131428291 = 2131428291;
    
    public static int resId2131428401 = 2131428401;
    
    public static int resId2131428500 = 2131428500;
    
    public static int resId2131428638 = 2131428638;
    
    public static int resId2131428742 = 2131428742;
    
    public static int resId2131428870 = 2131428870;
    
    public static int resId2131428965 = 2131428965;
    
    public static int resId2131429038 = 2131429038;
    
    public static int resId2131429181 = 2131429181;
    
    public static int resId2131429448 = 2131429448;
    
    public static int resId2131429523 = 2131429523;
    
    public static int resId2131427452 = 2131427452;
    
    public static int resId2131427572 = 2131427572;
    
    public static int resId2131427678 = 2131427678;
    
    public static int resId2131427771 = 2131427771;
    
    public static int resId2131428090 = 2131428090;
    
    public static int resId2131428292 = 2131428292;
    
    public static int resId2131428402 = 2131428402;
    
    public static int resId2131428501 = 2131428501;
    
    public static int resId2131428639 = 2131428639;
    
    public static int resId2131428743 = 2131428743;
    
    public static int resId2131428871 = 2131428871;
    
    public static int resId2131428967 = 2131428967;
    
    public static int resId2131429039 = 2131429039;
    
    public static int resId2131429182 = 2131429182;
    
    public static int resId2131429449 = 2131429449;
    
    public static int resId2131429524 = 2131429524;
    
    /**
     * Within this block the values again rise steadily, from 2131427453 to 2131429525. Callers do
     * not depend on that order: each field is read by its own name. A new field can go anywhere in
     * the class body without changing any existing value.
     */
    public static int resId2131427453 = 2131427453;
    
    public static int resId2131427574 = 2131427574;
    
    public static int resId2131427679 = 2131427679;
    
    public static int resId2131427774 = 2131427774;
    
    public static int resId2131428091 = 2131428091;
    
    public static int resId2131428308 = 2131428308;
    
    public static int resId2131428403 = 2131428403;
    
    public static int resId2131428502 = 2131428502;
    
    public static int resId2131428640 = 2131428640;
    
    public static int resId2131428744 = 2131428744;
    
    public static int resId2131428872 = 2131428872;
    
    public static int resId2131428969 = 2131428969;
    
    public static int resId2131429040 = 2131429040;
    
    public static int resId2131429183 = 2131429183;
    
    public static int resId2131429451 = 2131429451;
    
    public static int resId2131429525 = 2131429525;
    
    public static int resId2131427454 = 2131427454;
    
    public static int resId2131427575 = 2131427575;
    
    public static int resId2131427688 = 2131427688;
    
    public static int resId2131427775 = 2131427775;
    
    public static int resId2131428092 = 2131428092;
    
    public static int resId2131428311 = 2131428311;
    
    public static int resId2131428404 = 2131428404;
    
    public static int resId2131428503 = 2131428503;
    
    public static int resId2131428641 = 2131428641;
    
    public static int resId2131428745 = 2131428745;
    
    public static int resId2131428873 = 2131428873;
    
    public static int resId2131428970 = 2131428970;
    
    public static int resId2131429041 = 2131429041;
    
    public static int resId2131429184 = 2131429184;
    
    public static int resId2131429452 = 2131429452;
    
    public static int resId2131429526 = 2131429526;
    
    public static int resId2131427455 = 2131427455;
    
    public static int resId2131427576 = 2131427576;
    
    public static int resId2131427690 = 2131427690;
    
    public static int resId2131427776 = 2131427776;
    
    public static int resId2131428094 = 2131428094;
    
    public static int resId2131428312 = 2131428312;
    
    public static int resId2131428406 = 2131428406;
    
    public static int resId2131428505 = 2131428505;
    
    public static int resId2131428642 = 2131428642;
    
    public static int resId2131428746 = 2131428746;
    
    public static int resId2131428874 = 2131428874;
    
    public static int resId2131428971 = 2131428971;
    
    public static int resId2131429042 = 2131429042;
    
    public static int resId2131429187 = 2131429187;
    
    public static int resId2131429455 = 2131429455;
    
    public static int resId2131429532 = 2131429532;
    
    /**
     * The last entry in this block, 2131429545, is 19 above the one before it in the same column,
     * 2131429526. Values are not consecutive anywhere in the table. A gap only means that no field
     * in this class holds that number, and it says nothing about whether the number is in use
     * elsewhere.
     */
    public static int resId2131427456 = 2131427456;
    
    public static int resId2131427577 = 2131427577;
    
    public static int resId2131427691 = 2131427691;
    
    public static int resId2131427777 = 2131427777;
    
    public static int resId2131428095 = 2131428095;
    
    public static int resId2131428313 = 2131428313;
    
    public static int resId2131428408 = 2131428408;
    
    public static int resId2131428510 = 2131428510;
    
    public static int resId2131428643 = 2131428643;
    
    public static int resId2131428747 = 2131428747;
    
    public static int resId2131428875 = 2131428875;
    
    public static int resId2131428972 = 2131428972;
    
    public static int resId2131429043 = 2131429043;
    
    public static int resId2131429188 = 2131429188;
    
    public static int resId2131429458 = 2131429458;
    
    public static int resId2131429545 = 2131429545;
    
    /**
     * Java initializes the class before the first read or write of any of these fields completes.
     * It stores all the literals and runs the alias initializers at the end in textual order, so a
     * first read from outside the class gets the literal shown here, 2131427457, rather than the
     * int default of 0.
     */
    public static int resId2131427457 = 2131427457;
    
    public static int resId2131427578 = 2131427578;
    
    public static int resId2131427692 = 2131427692;
    
    public static int resId2131427778 = 2131427778;
    
    public static int resId2131428096 = 2131428096;
    
    public static int resId2131428314 = 2131428314;
    
    public static int resId2131428409 = 2131428409;
    
    public static int resId2131428511 = 2131428511;
    
    public static int resId2131428644 = 2131428644;
    
    public static int resId2131428749 = 2131428749;
    
    public static int resId2131428879 = 2131428879;
    
    public static int resId2131428973 = 2131428973;
    
    public static int resId2131429064 = 2131429064;
    
    public static int resId2131429189 = 2131429189;
    
    public static int resId2131429463 = 2131429463;
    
    public static int resId2131429546 = 2131429546;
    
    public static int resId2131427458 = 2131427458;
    
    public static int resId2131427581 = 2131427581;
    
    public static int resId2131427693 = 2131427693;
    
    public static int resId2131427779 = 2131427779;
    
    public static int resId2131428097 = 2131428097;
    
    public static int resId2131428315 = 2131428315;
    
    public static int resId2131428410 = 2131428410;
    
    public static int resId2131428512 = 2131428512;
    
    public static int resId2131428645 = 2131428645;
    
    public static int resId2131428751 = 2131428751;
    
    public static int resId2131428880 = 2131428880;
    
    public static int resId2131428974 = 2131428974;
    
    public static int resId2131429083 = 2131429083;
    
    public static int resId2131429190 = 2131429190;
    
    public static int resId2131429464 = 2131429464;
    
    public static int resId2131429547 = 2131429547;
    
    public static int resId2131427459 = 2131427459;
    
    public static int resId2131427583 = 2131427583;
    
    public static int resId2131427696 = 2131427696;
    
    public static int resId2131427781 = 2131427781;
    
    public static int resId2131428098 = 2131428098;
    
    public static int resId2131428316 = 2131428316;
    
    public static int resId2131428411 = 2131428411;
    
    public static int resId2131428513 = 2131428513;
    
    public static int resId2131428646 = 2131428646;
    
    public static int resId2131428754 = 2131428754;
    
    public static int resId2131428881 = 2131428881;
    
    public static int resId2131428975 = 2131428975;
    
    public static int resId2131429085 = 2131429085;
    
    public static int resId2131429191 = 2131429191;
    
    public static int resId2131429465 = 2131429465;
    
    public static int resId2131429548 = 2131429548;
    
    /**
     * This block's first value, 2131427463, is four above the previous block's 2131427459. From
     * here on the first column no longer rises by one per block, while the remaining columns keep
     * climbing in small, uneven steps.
     */
    public static int resId2131427463 = 2131427463;
    
    public static int resId2131427584 = 2131427584;
    
    public static int resId2131427697 = 2131427697;
    
    public static int resId2131427782 = 2131427782;
    
    public static int resId2131428102 = 2131428102;
    
    public static int resId2131428317 = 2131428317;
    
    public static int resId2131428412 = 2131428412;
    
    public static int resId2131428514 = 2131428514;
    
    public static int resId2131428647 = 2131428647;
    
    public static int resId2131428757 = 2131428757;
    
    public static int resId2131428882 = 2131428882;
    
    public static int resId2131428979 = 2131428979;
    
    public static int resId2131429087 = 2131429087;
    
    public static int resId2131429193 = 2131429193;
    
    public static int resId2131429466 = 2131429466;
    
    public static int resId2131429549 = 2131429549;
    
    /**
     * In the final column 2131429549 is followed here by 2131429586, a jump of 37. The naming rule
     * still holds field by field: the name carries the same ten digits as the literal, so a reader
     * can tell the stored value from the name alone, as long as nothing has reassigned the field
     * since initialization.
     */
    public static int resId2131427468 = 2131427468;
    
    public static int resId2131427585 = 2131427585;
    
    public static int resId2131427698 = 2131427698;
    
    public static int resId2131427785 = 2131427785;
    
    public static int resId2131428109 = 2131428109;
    
    public static int resId2131428318 = 2131428318;
    
    public static int resId2131428413 = 2131428413;
    
    public static int resId2131428515 = 2131428515;
    
    public static int resId2131428648 = 2131428648;
    
    public static int resId2131428759 = 2131428759;
    
    public static int resId2131428883 = 2131428883;
    
    public static int resId2131428980 = 2131428980;
    
    public static int resId2131429088 = 2131429088;
    
    public static int resId2131429195 = 2131429195;
    
    public static int resId2131429467 = 2131429467;
    
    public static int resId2131429586 = 2131429586;
    
    /**
     * Rising run again, from 2131427481 to 2131429588. Since each field is public, another class
     * can read or write it directly as ResourceIds.resId2131427481. A write leaves the name
     * unchanged, so after one the name no longer tells the current value.
     */
    public static int resId2131427481 = 2131427481;
    
    public static int resId2131427586 = 2131427586;
    
    public static int resId2131427699 = 2131427699;
    
    public static int resId2131427786 = 2131427786;
    
    public static int resId2131428110 = 2131428110;
    
    public static int resId2131428319 = 2131428319;
    
    public static int resId2131428414 = 2131428414;
    
    public static int resId2131428516 = 2131428516;
    
    public static int resId2131428649 = 2131428649;
    
    public static int resId2131428770 = 2131428770;
    
    public static int resId2131428884 = 2131428884;
    
    public static int resId2131428981 = 2131428981;
    
    public static int resId2131429090 = 2131429090;
    
    public static int resId2131429196 = 2131429196;
    
    public static int resId2131429468 = 2131429468;
    
    public static int resId2131429588 = 2131429588;
    
    public static int resId2131427483 = 2131427483;
    
    public static int resId2131427587 = 2131427587;
    
    public static int resId2131427700 = 2131427700;
    
    public static int resId2131427790 = 2131427790;
    
    public static int resId2131428111 = 2131428111;
    
    public static int resId2131428320 = 2131428320;
    
    public static int resId2131428416 = 2131428416;
    
    public static int resId2131428517 = 2131428517;
    
    public static int resId2131428650 = 2131428650;
    
    public static int resId2131428772 = 2131428772;
    
    public static int resId2131428885 = 2131428885;
    
    public static int resId2131428982 = 2131428982;
    
    public static int resId2131429095 = 2131429095;
    
    public static int resId2131429197 = 2131429197;
    
    public static int resId2131429469 = 2131429469;
    
    public static int resId2131429589 = 2131429589;
    
    public static int resId2131427484 = 2131427484;
    
    public static int resId2131427588 = 2131427588;
    
    public static int resId2131427701 = 2131427701;
    
    public static int resId2131427794 = 2131427794;
    
    public static int resId2131428114 = 2131428114;
    
    public static int resId2131428321 = 2131428321;
    
    public static int resId2131428417 = 2131428417;
    
    public static int resId2131428518 = 2131428518;
    
    public static int resId2131428651 = 2131428651;
    
    public static int resId2131428773 = 2131428773;
    
    public static int resId2131428887 = 2131428887;
    
    public static int resId2131428983 = 2131428983;
    
    public static int resId2131429096 = 2131429096;
    
    public static int resId2131429198 = 2131429198;
    
    public static int resId2131429470 = 2131429470;
    
    public static int resId2131429590 = 2131429590;
    
    /**
     * A subclass that names this field, for example through its own class name, reaches the very
     * same static slot. Its reads and writes are the ones seen through ResourceIds, so no caller
     * can hold a private copy of these ids except by copying the int into a field of its own.
     */
    public static int resId2131427497 = 2131427497;
    
    public static int resId2131427589 = 2131427589;
    
    public static int resId2131427702 = 2131427702;
    
    public static int resId2131427797 = 2131427797;
    
    public static int resId2131428142 = 2131428142;
    
    public static int resId2131428323 = 2131428323;
    
    public static int resId2131428421 = 2131428421;
    
    public static int resId2131428519 = 2131428519;
    
    public static int resId2131428652 = 2131428652;
    
    public static int resId2131428774 = 2131428774;
    
    public static int resId2131428888 = 2131428888;
    
    public static int resId2131428984 = 2131428984;
    
    public static int resId2131429098 = 2131429098;
    
    public static int resId2131429199 = 2131429199;
    
    public static int resId2131429471 = 2131429471;
    
    public static int resId2131429591 = 2131429591;
    
    public static int resId2131427498 = 2131427498;
    
    public static int resId2131427590 = 2131427590;
    
    public static int resId2131427703 = 2131427703;
    
    public static int resId2131427803 = 2131427803;
    
    public static int resId2131428143 = 2131428143;
    
    public static int resId2131428325 = 2131428325;
    
    public static int resId2131428422 = 2131428422;
    
    public static int resId2131428520 = 2131428520;
    
    public static int resId2131428653 = 2131428653;
    
    public static int resId2131428778 = 2131428778;
    
    public static int resId2131428889 = 2131428889;
    
    public static int resId2131428985 = 2131428985;
    
    public static int resId2131429101 = 2131429101;
    
    public static int resId2131429200 = 2131429200;
    
    public static int resId2131429472 = 2131429472;
    
    public static int resId2131429594 = 2131429594;
    
    public static int resId2131427500 = 2131427500;
    
    public static int resId2131427591 = 2131427591;
    
    public static int resId2131427704 = 2131427704;
    
    public static int resId2131427805 = 2131427805;
    
    public static int resId2131428144 = 2131428144;
    
    public static int resId2131428327 = 2131428327;
    
    public static int resId2131428423 = 2131428423;
    
    public static int resId2131428521 = 2131428521;
    
    public static int resId2131428654 = 2131428654;
    
    public static int resId2131428779 = 2131428779;
    
    public static int resId2131428891 = 2131428891;
    
    public static int resId2131428986 = 2131428986;
    
    public static int resId2131429102 = 2131429102;
    
    public static int resId2131429210 = 2131429210;
    
    public static int resId2131429474 = 2131429474;
    
    public static int resId2131429595 = 2131429595;
    
    public static int resId2131427501 = 2131427501;
    
    public static int resId2131427592 = 2131427592;
    
    public static int resId2131427705 = 2131427705;
    
    public static int resId2131427807 = 2131427807;
    
    public static int resId2131428145 = 2131428145;
    
    public static int resId2131428328 = 2131428328;
    
    public static int resId2131428428 = 2131428428;
    
    public static int resId2131428524 = 2131428524;
    
    public static int resId2131428655 = 2131428655;
    
    public static int resId2131428780 = 2131428780;
    
    public static int resId2131428912 = 2131428912;
    
    public static int resId2131428987 = 2131428987;
    
    public static int resId2131429103 = 2131429103;
    
    public static int resId2131429215 = 2131429215;
    
    public static int resId2131429475 = 2131429475;
    
    public static int resId2131429596 = 2131429596;
    
    public static int resId2131427504 = 2131427504;
    
    public static int resId2131427593 = 2131427593;
    
    public static int resId2131427707 = 2131427707;
    
    public static int resId2131427808 = 2131427808;
    
    public static int resId2131428146 = 2131428146;
    
    public static int resId2131428331 = 2131428331;
    
    public static int resId2131428429 = 2131428429;
    
    public static int resId2131428525 = 2131428525;
    
    public static int resId2131428656 = 2131428656;
    
    public static int resId2131428783 = 2131428783;
    
    public static int resId2131428913 = 2131428913;
    
    public static int resId2131428988 = 2131428988;
    
    public static int resId2131429104 = 2131429104;
    
    public static int resId2131429219 = 2131429219;
    
    public static int resId2131429476 = 2131429476;
    
    public static int resId2131429610 = 2131429610;
    
    /**
     * Values here rise from 2131427505 to 2131429611. Every literal in the table has ten digits
     * and begins with the same four digits, 2131, so the names differ only in their last six
     * characters. Two fields that differ by a single digit are easy to confuse when read by eye.
     */
    public static int resId2131427505 = 2131427505;
    
    public static int resId2131427594 = 2131427594;
    
    public static int resId2131427708 = 2131427708;
    
    public static int resId2131427809 = 2131427809;
    
    public static int resId2131428147 = 2131428147;
    
    public static int resId2131428335 = 2131428335;
    
    public static int resId2131428430 = 2131428430;
    
    public static int resId2131428526 = 2131428526;
    
    public static int resId2131428657 = 2131428657;
    
    public static int resId2131428792 = 2131428792;
    
    public static int resId2131428915 = 2131428915;
    
    public static int resId2131428989 = 2131428989;
    
    public static int resId2131429107 = 2131429107;
    
    public static int resId2131429220 = 2131429220;
    
    public static int resId2131429477 = 2131429477;
    
    public static int resId2131429611 = 2131429611;
    
    public static int resId2131427506 = 2131427506;
    
    public static int resId2131427595 = 2131427595;
    
    public static int resId2131427709 = 2131427709;
    
    public static int resId2131427810 = 2131427810;
    
    public static int resId2131428150 = 2131428150;
    
    public static int resId2131428336 = 2131428336;
    
    public static int resId2131428431 = 2131428431;
    
    public static int resId2131428529 = 2131428529;
    
    public static int resId2131428658 = 2131428658;
    
    public static int resId2131428795 = 2131428795;
    
    public static int resId2131428917 = 2131428917;
    
    public static int resId2131428990 = 2131428990;
    
    public static int resId2131429108 = 2131429108;
    
    public static int resId2131429221 = 2131429221;
    
    public static int resId2131429490 = 2131429490;
    
    public static int resId2131429614 = 2131429614;
    
    /**
     * Last block of 16 before the table widens. Its values run from 2131427507 to 2131429616, and
     * the next block adds a seventeenth position in front, with a much smaller first value.
     */
    public static int resId2131427507 = 2131427507;
    
    public static int resId2131427596 = 2131427596;
    
    public static int resId2131427710 = 2131427710;
    
    public static int resId2131427811 = 2131427811;
    
    public static int resId2131428155 = 2131428155;
    
    public static int resId2131428337 = 2131428337;
    
    public static int resId2131428451 = 2131428451;
    
    public static int resId2131428530 = 2131428530;
    
    public static int resId2131428659 = 2131428659;
    
    public static int resId2131428798 = 2131428798;
    
    public static int resId2131428921 = 2131428921;
    
    public static int resId2131428991 = 2131428991;
    
    public static int resId2131429109 = 2131429109;
    
    public static int resId2131429222 = 2131429222;
    
    public static int resId2131429492 = 2131429492;
    
    public static int resId2131429616 = 2131429616;
    
    /**
     * The first column restarts here: 2131427380 is 67 below the table's opening value 2131427447.
     * From this block onward most blocks carry 17 values in rising order, here ending at
     * 2131429626. Those 17 values form one block only in how they are laid out; nothing in Java
     * groups them.
     */
    public static int resId2131427380 = 2131427380;
    
    public static int resId2131427508 = 2131427508;
    
    public static int resId2131427597 = 2131427597;
    
    public static int resId2131427719 = 2131427719;
    
    public static int resId2131427814 = 2131427814;
    
    public static int resId2131428164 = 2131428164;
    
    public static int resId2131428338 = 2131428338;
    
    public static int resId2131428452 = 2131428452;
    
    public static int resId2131428531 = 2131428531;
    
    public static int resId2131428660 = 2131428660;
    
    public static int resId2131428799 = 2131428799;
    
    public static int resId2131428922 = 2131428922;
    
    public static int resId2131428992 = 2131428992;
    
    public static int resId2131429110 = 2131429110;
    
    public static int resId2131429243 = 2131429243;
    
    public static int resId2131429493 = 2131429493;
    
    public static int resId2131429626 = 2131429626;
    
    /**
     * Seventeen values rising from 2131427382 to 2131429636. As in every block, each field is
     * independent, so editing one literal changes only that field. Nothing else in the class,
     * including the aliases at the end, reads a numbered field.
     */
    public static int resId2131427382 = 2131427382;
    
    public static int resId2131427509 = 2131427509;
    
    public static int resId2131427598 = 2131427598;
    
    public static int resId2131427721 = 2131427721;
    
    public static int resId2131427825 = 2131427825;
    
    public static int resId2131428165 = 2131428165;
    
    public static int resId2131428339 = 2131428339;
    
    public static int resId2131428453 = 2131428453;
    
    public static int resId2131428532 = 2131428532;
    
    public static int resId2131428661 = 2131428661;
    
    public static int resId2131428818 = 2131428818;
    
    public static int resId2131428927 = 2131428927;
    
    public static int resId2131428993 = 2131428993;
    
    public static int resId2131429111 = 2131429111;
    
    public static int resId2131429244 = 2131429244;
    
    public static int resId2131429494 = 2131429494;
    
    public static int resId2131429636 = 2131429636;
    
    public static int resId2131427384 = 2131427384;
    
    public static int resId2131427510 = 2131427510;
    
    public static int resId2131427599 = 2131427599;
    
    public static int resId2131427722 = 2131427722;
    
    public static int resId2131427826 = 2131427826;
    
    public static int resId2131428172 = 2131428172;
    
    public static int resId2131428340 = 2131428340;
    
    public static int resId2131428455 = 2131428455;
    
    public static int resId2131428534 = 2131428534;
    
    public static int resId2131428662 = 2131428662;
    
    public static int resId2131428819 = 2131428819;
    
    public static int resId2131428929 = 2131428929;
    
    public static int resId2131428994 = 2131428994;
    
    public static int resId2131429112 = 2131429112;
    
    public static int resId2131429245 = 2131429245;
    
    public static int resId2131429495 = 2131429495;
    
    public static int resId2131429637 = 2131429637;
    
    public static int resId2131427386 = 2131427386;
    
    public static int resId2131427511 = 2131427511;
    
    public static int resId2131427600 = 2131427600;
    
    public static int resId2131427723 = 2131427723;
    
    public static int resId2131427827 = 2131427827;
    
    public static int resId2131428174 = 2131428174;
    
    public static int resId2131428341 = 2131428341;
    
    public static int resId2131428456 = 2131428456;
    
    public static int resId2131428535 = 2131428535;
    
    public static int resId2131428663 = 2131428663;
    
    public static int resId2131428820 = 2131428820;
    
    public static int resId2131428930 = 2131428930;
    
    public static int resId2131428995 = 2131428995;
    
    public static int resId2131429113 = 2131429113;
    
    public static int resId2131429246 = 2131429246;
    
    public static int resId2131429496 = 2131429496;
    
    public static int resId2131429638 = 2131429638;
    
    public static int resId2131427388 = 2131427388;
    
    public static int resId2131427512 = 2131427512;
    
    public static int resId2131427601 = 2131427601;
    
    public static int resId2131427724 = 2131427724;
    
    public static int resId2131427828 = 2131427828;
    
    public static int resId2131428175 = 2131428175;
    
    public static int resId2131428343 = 2131428343;
    
    public static int resId2131428459 = 2131428459;
    
    public static int resId2131428536 = 2131428536;
    
    public static int resId2131428664 = 2131428664;
    
    public static int resId2131428821 = 2131428821;
    
    public static int resId2131428931 = 2131428931;
    
    public static int resId2131428996 = 2131428996;
    
    public static int resId2131429114 = 2131429114;
    
    public static int resId2131429247 = 2131429247;
    
    public static int resId2131429497 = 2131429497;
    
    public static int resId2131429639 = 2131429639;
    
    public static int resId2131427389 = 2131427389;
    
    public static int resId2131427513 = 2131427513;
    
    public static int resId2131427602 = 2131427602;
    
    public static int resId2131427725 = 2131427725;
    
    public static int resId2131427829 = 2131427829;
    
    public static int resId2131428178 = 2131428178;
    
    public static int resId2131428344 = 2131428344;
    
    public static int resId2131428460 = 2131428460;
    
    public static int resId2131428537 = 2131428537;
    
    public static int resId2131428665 = 2131428665;
    
    public static int resId2131428822 = 2131428822;
    
    public static int resId2131428932 = 2131428932;
    
    public static int resId2131428999 = 2131428999;
    
    public static int resId2131429115 = 2131429115;
    
    public static int resId2131429249 = 2131429249;
    
    public static int resId2131429498 = 2131429498;
    
    public static int resId2131429640 = 2131429640;
    
    public static int resId2131427394 = 2131427394;
    
    public static int resId2131427515 = 2131427515;
    
    public static int resId2131427603 = 2131427603;
    
    public static int resId2131427726 = 2131427726;
    
    public static int resId2131427830 = 2131427830;
    
    public static int resId2131428180 = 2131428180;
    
    public static int resId2131428345 = 2131428345;
    
    public static int resId2131428461 = 2131428461;
    
    public static int resId2131428538 = 2131428538;
    
    public static int resId2131428666 = 2131428666;
    
    public static int resId2131428823 = 2131428823;
    
    public static int resId2131428934 = 2131428934;
    
    public static int resId2131429000 = 2131429000;
    
    public static int resId2131429116 = 2131429116;
    
    public static int resId2131429251 = 2131429251;
    
    public static int resId2131429499 = 2131429499;
    
    public static int resId2131429641 = 2131429641;
    
    /**
     * In this block the fifth value, 2131428043, is far above the fourth, 2131427727, while in the
     * block before, the fifth value was still 2131427830. Columns therefore do not line up with
     * fixed ranges of values, and a block's position in the file gives no bound on what it holds.
     */
    public static int resId2131427397 = 2131427397;
    
    public static int resId2131427516 = 2131427516;
    
    public static int resId2131427604 = 2131427604;
    
    public static int resId2131427727 = 2131427727;
    
    public static int resId2131428043 = 2131428043;
    
    public static int resId2131428183 = 2131428183;
    
    public static int resId2131428346 = 2131428346;
    
    public static int resId2131428462 = 2131428462;
    
    public static int resId2131428550 = 2131428550;
    
    public static int resId2131428667 = 2131428667;
    
    public static int resId2131428824 = 2131428824;
    
    public static int resId2131428936 = 2131428936;
    
    public static int resId2131429002 = 2131429002;
    
    public static int resId2131429117 = 2131429117;
    
    public static int resId2131429252 = 2131429252;
    
    public static int resId2131429500 = 2131429500;
    
    public static int resId2131429642 = 2131429642;
    
    /**
     * This block has only 16 values, from 2131427398 to 2131429501, one fewer than its neighbours.
     * Block length has no effect on the fields, and any number of declarations can sit between the
     * blank lines.
     */
    public static int resId2131427398 = 2131427398;
    
    public static int resId2131427522 = 2131427522;
    
    public static int resId2131427605 = 2131427605;
    
    public static int resId2131427728 = 2131427728;
    
    public static int resId2131428047 = 2131428047;
    
    public static int resId2131428184 = 2131428184;
    
    public static int resId2131428347 = 2131428347;
    
    public static int resId2131428463 = 2131428463;
    
    public static int resId2131428551 = 2131428551;
    
    public static int resId2131428668 = 2131428668;
    
    public static int resId2131428826 = 2131428826;
    
    public static int resId2131428937 = 2131428937;
    
    public static int resId2131429003 = 2131429003;
    
    public static int resId2131429118 = 2131429118;
    
    public static int resId2131429253 = 2131429253;
    
    public static int resId2131429501 = 2131429501;
    
    /**
     * Back to 17 values, from 2131427407 to 2131429644. Because the values are plain literals, a
     * tool that edits this file can regenerate any field from its name alone: the digits after
     * resId are the value.
     */
    public static int resId2131427407 = 2131427407;
    
    public static int resId2131427523 = 2131427523;
    
    public static int resId2131427606 = 2131427606;
    
    public static int resId2131427729 = 2131427729;
    
    public static int resId2131428049 = 2131428049;
    
    public static int resId2131428185 = 2131428185;
    
    public static int resId2131428350 = 2131428350;
    
    public static int resId2131428464 = 2131428464;
    
    public static int resId2131428552 = 2131428552;
    
    public static int resId2131428669 = 2131428669;
    
    public static int resId2131428829 = 2131428829;
    
    public static int resId2131428938 = 2131428938;
    
    public static int resId2131429010 = 2131429010;
    
    public static int resId2131429119 = 2131429119;
    
    public static int resId2131429258 = 2131429258;
    
    public static int resId2131429502 = 2131429502;
    
    public static int resId2131429644 = 2131429644;
    
    public static int resId2131427424 = 2131427424;
    
    public static int resId2131427524 = 2131427524;
    
    public static int resId2131427607 = 2131427607;
    
    public static int resId2131427730 = 2131427730;
    
    public static int resId2131428050 = 2131428050;
    
    public static int resId2131428186 = 2131428186;
    
    public static int resId2131428360 = 2131428360;
    
    public static int resId2131428465 = 2131428465;
    
    public static int resId2131428553 = 2131428553;
    
    public static int resId2131428670 = 2131428670;
    
    public static int resId2131428830 = 2131428830;
    
    public static int resId2131428940 = 2131428940;
    
    public static int resId2131429011 = 2131429011;
    
    public static int resId2131429120 = 2131429120;
    
    public static int resId2131429267 = 2131429267;
    
    public static int resId2131429503 = 2131429503;
    
    public static int resId2131429646 = 2131429646;
    
    public static int resId2131427427 = 2131427427;
    
    public static int resId2131427525 = 2131427525;
    
    public static int resId2131427608 = 2131427608;
    
    public static int resId2131427741 = 2131427741;
    
    public static int resId2131428051 = 2131428051;
    
    public static int resId2131428187 = 2131428187;
    
    public static int resId2131428361 = 2131428361;
    
    public static int resId2131428471 = 2131428471;
    
    public static int resId2131428559 = 2131428559;
    
    public static int resId2131428671 = 2131428671;
    
    public static int resId2131428831 = 2131428831;
    
    public static int resId2131428941 = 2131428941;
    
    public static int resId2131429014 = 2131429014;
    
    public static int resId2131429121 = 2131429121;
    
    public static int resId2131429290 = 2131429290;
    
    public static int resId2131429504 = 2131429504;
    
    /**
     * 2131429665 is the largest value seen in this part of the table. It leaves 16053982 below
     * Integer.MAX_VALUE, 2147483647, and an int literal above that limit does not compile, so any
     * value added in this style must stay at or under it.
     */
    public static int resId2131429665 = 2131429665;
    
    /**
     * Sixteen values from 2131427429 to 2131429505. The second-to-last, 2131429360, is 70 above
     * the matching entry in the previous block, 2131429290, one more uneven step in that column.
     */
    public static int resId2131427429 = 2131427429;
    
    public static int resId2131427526 = 2131427526;
    
    public static int resId2131427609 = 2131427609;
    
    public static int resId2131427743 = 2131427743;
    
    public static int resId2131428064 = 2131428064;
    
    public static int resId2131428188 = 2131428188;
    
    public static int resId2131428363 = 2131428363;
    
    public static int resId2131428477 = 2131428477;
    
    public static int resId2131428564 = 2131428564;
    
    public static int resId2131428672 = 2131428672;
    
    public static int resId2131428832 = 2131428832;
    
    public static int resId2131428942 = 2131428942;
    
    public static int resId2131429015 = 2131429015;
    
    public static int resId2131429122 = 2131429122;
    
    public static int resId2131429360 = 2131429360;
    
    public static int resId2131429505 = 2131429505;
    
    public static int resId2131427430 = 2131427430;
    
    public static int resId2131427529 = 2131427529;
    
    public static int resId2131427610 = 2131427610;
    
    public static int resId2131427745 = 2131427745;
    
    public static int resId2131428065 = 2131428065;
    
    public static int resId2131428189 = 2131428189;
    
    public static int resId2131428364 = 2131428364;
    
    public static int resId2131428481 = 2131428481;
    
    public static int resId2131428565 = 2131428565;
    
    public static int resId2131428673 = 2131428673;
    
    public static int resId2131428833 = 2131428833;
    
    public static int resId2131428944 = 2131428944;
    
    public static int resId2131429017 = 2131429017;
    
    public static int resId2131429123 = 2131429123;
    
    public static int resId2131429405 = 2131429405;
    
    public static int resId2131429506 = 2131429506;
    
    public static int resId2131427431 = 2131427431;
    
    public static int resId2131427530 = 2131427530;
    
    public static int resId2131427611 = 2131427611;
    
    public static int resId2131427746 = 2131427746;
    
    public static int resId2131428066 = 2131428066;
    
    public static int resId2131428190 = 2131428190;
    
    public static int resId2131428365 = 2131428365;
    
    public static int resId2131428482 = 2131428482;
    
    public static int resId2131428566 = 2131428566;
    
    public static int resId2131428674 = 2131428674;
    
    public static int resId2131428834 = 2131428834;
    
    public static int resId2131428945 = 2131428945;
    
    public static int resId2131429019 = 2131429019;
    
    public static int resId2131429124 = 2131429124;
    
    public static int resId2131429406 = 2131429406;
    
    public static int resId2131429507 = 2131429507;
    
    public static int resId2131427434 = 2131427434;
    
    public static int resId2131427531 = 2131427531;
    
    public static int resId2131427612 = 2131427612;
    
    public static int resId2131427747 = 2131427747;
    
    public static int resId2131428073 = 2131428073;
    
    public static int resId2131428191 = 2131428191;
    
    public static int resId2131428366 = 2131428366;
    
    public static int resId2131428483 = 2131428483;
    
    public static int resId2131428568 = 2131428568;
    
    public static int resId2131428675 = 2131428675;
    
    public static int resId2131428835 = 2131428835;
    
    public static int resId2131428946 = 2131428946;
    
    public static int resId2131429020 = 2131429020;
    
    public static int resId2131429125 = 2131429125;
    
    public static int resId2131429407 = 2131429407;
    
    public static int resId2131429508 = 2131429508;
    
    public static int resId2131427435 = 2131427435;
    
    public static int resId2131427532 = 2131427532;
    
    public static int resId2131427613 = 2131427613;
    
    public static int resId2131427749 = 2131427749;
    
    public static int resId2131428074 = 2131428074;
    
    public static int resId2131428195 = 2131428195;
    
    public static int resId2131428367 = 2131428367;
    
    public static int resId2131428484 = 2131428484;
    
    public static int resId2131428577 = 2131428577;
    
    public static int resId2131428676 = 2131428676;
    
    public static int resId2131428836 = 2131428836;
    
    public static int resId2131428948 = 2131428948;
    
    public static int resId2131429021 = 2131429021;
    
    public static int resId2131429126 = 2131429126;
    
    public static int resId2131429408 = 2131429408;
    
    public static int resId2131429509 = 2131429509;
    
    public static int resId2131427437 = 2131427437;
    
    public static int resId2131427535 = 2131427535;
    
    public static int resId2131427614 = 2131427614;
    
    public static int resId2131427750 = 2131427750;
    
    public static int resId2131428075 = 2131428075;
    
    public static int resId2131428196 = 2131428196;
    
    public static int resId2131428368 = 2131428368;
    
    public static int resId2131428485 = 2131428485;
    
    public static int resId2131428578 = 2131428578;
    
    public static int resId2131428677 = 2131428677;
    
    public static int resId2131428837 = 2131428837;
    
    public static int resId2131428951 = 2131428951;
    
    public static int resId2131429022 = 2131429022;
    
    public static int resId2131429139 = 2131429139;
    
    public static int resId2131429409 = 2131429409;
    
    public static int resId2131429510 = 2131429510;
    
    /**
     * Rising run from 2131427438 to 2131429511. The field keeps its value for the life of the
     * class unless code assigns to it, since no code in this class writes any field after
     * initialization.
     */
    public static int resId2131427438 = 2131427438;
    
    public static int resId2131427540 = 2131427540;
    
    public static int resId2131427615 = 2131427615;
    
    public static int resId2131427751 = 2131427751;
    
    public static int resId2131428076 = 2131428076;
    
    public static int resId2131428197 = 2131428197;
    
    public static int resId2131428369 = 2131428369;
    
    public static int resId2131428486 = 2131428486;
    
    public static int resId2131428579 = 2131428579;
    
    public static int resId2131428679 = 2131428679;
    
    public static int resId2131428838 = 2131428838;
    
    public static int resId2131428953 = 2131428953;
    
    public static int resId2131429023 = 2131429023;
    
    public static int resId2131429140 = 2131429140;
    
    public static int resId2131429417 = 2131429417;
    
    public static int resId2131429511 = 2131429511;
    
    public static int resId2131427439 = 2131427439;
    
    public static int resId2131427541 = 2131427541;
    
    public static int resId2131427616 = 2131427616;
    
    public static int resId2131427752 = 2131427752;
    
    public static int resId2131428078 = 2131428078;
    
    public static int resId2131428198 = 2131428198;
    
    public static int resId2131428370 = 2131428370;
    
    public static int resId2131428487 = 2131428487;
    
    public static int resId2131428583 = 2131428583;
    
    public static int resId2131428680 = 2131428680;
    
    public static int resId2131428840 = 2131428840;
    
    public static int resId2131428954 = 2131428954;
    
    public static int resId2131429024 = 2131429024;
    
    public static int resId2131429141 = 2131429141;
    
    public static int resId2131429418 = 2131429418;
    
    public static int resId2131429512 = 2131429512;
    
    public static int resId2131427440 = 2131427440;
    
    public static int resId2131427544 = 2131427544;
    
    public static int resId2131427618 = 2131427618;
    
    public static int resId2131427753 = 2131427753;
    
    public static int resId2131428079 = 2131428079;
    
    public static int resId2131428204 = 2131428204;
    
    public static int resId2131428371 = 2131428371;
    
    public static int resId2131428488 = 2131428488;
    
    public static int resId2131428584 = 2131428584;
    
    public static int resId2131428682 = 2131428682;
    
    public static int resId2131428841 = 2131428841;
    
    public static int resId2131428955 = 2131428955;
    
    public static int resId2131429025 = 2131429025;
    
    public static int resId2131429142 = 2131429142;
    
    public static int resId2131429419 = 2131429419;
    
    public static int resId2131429513 = 2131429513;
    
    public static int resId2131427441 = 2131427441;
    
    public static int resId2131427561 = 2131427561;
    
    public static int resId2131427619 = 2131427619;
    
    public static int resId2131427754 = 2131427754;
    
    public static int resId2131428080 = 2131428080;
    
    public static int resId2131428205 = 2131428205;
    
    public static int resId2131428372 = 2131428372;
    
    public static int resId2131428489 = 2131428489;
    
    public static int resId2131428588 = 2131428588;
    
    public static int resId2131428684 = 2131428684;
    
    public static int resId2131428847 = 2131428847;
    
    public static int resId2131428956 = 2131428956;
    
    public static int resId2131429026 = 2131429026;
    
    public static int resId2131429145 = 2131429145;
    
    public static int resId2131429421 = 2131429421;
    
    public static int resId2131429514 = 2131429514;
    
    public static int resId2131427442 = 2131427442;
    
    public static int resId2131427562 = 2131427562;
    
    public static int resId2131427620 = 2131427620;
    
    public static int resId2131427755 = 2131427755;
    
    public static int resId2131428081 = 2131428081;
    
    public static int resId2131428218 = 2131428218;
    
    public static int resId2131428373 = 2131428373;
    
    public static int resId2131428491 = 2131428491;
    
    public static int resId2131428589 = 2131428589;
    
    public static int resId2131428686 = 2131428686;
    
    public static int resId2131428852 = 2131428852;
    
    public static int resId2131428957 = 2131428957;
    
    public static int resId2131429027 = 2131429027;
    
    public static int resId2131429146 = 2131429146;
    
    public static int resId2131429422 = 2131429422;
    
    public static int resId2131429515 = 2131429515;
    
    /**
     * Sixteen values from 2131427444 to 2131429516. As elsewhere, the first value of the block is
     * the smallest and the last is the largest, so scanning a block from left to right in the
     * table's reading order finds values in increasing order.
     */
    public static int resId2131427444 = 2131427444;
    
    public static int resId2131427564 = 2131427564;
    
    public static int resId2131427621 = 2131427621;
    
    public static int resId2131427756 = 2131427756;
    
    public static int resId2131428082 = 2131428082;
    
    public static int resId2131428279 = 2131428279;
    
    public static int resId2131428374 = 2131428374;
    
    public static int resId2131428492 = 2131428492;
    
    public static int resId2131428591 = 2131428591;
    
    public static int resId2131428687 = 2131428687;
    
    public static int resId2131428853 = 2131428853;
    
    public static int resId2131428958 = 2131428958;
    
    public static int resId2131429030 = 2131429030;
    
    public static int resId2131429155 = 2131429155;
    
    public static int resId2131429424 = 2131429424;
    
    public static int resId2131429516 = 2131429516;
    
    public static int resId2131427445 = 2131427445;
    
    public static int resId2131427565 = 2131427565;
    
    public static int resId2131427637 = 2131427637;
    
    public static int resId2131427757 = 2131427757;
    
    public static int resId2131428083 = 2131428083;
    
    public static int resId2131428280 = 2131428280;
    
    public static int resId2131428375 = 2131428375;
    
    public static int resId2131428493 = 2131428493;
    
    public static int resId2131428592 = 2131428592;
    
    public static int resId2131428688 = 2131428688;
    
    public static int resId2131428854 = 2131428854;
    
    public static int resId2131428959 = 2131428959;
    
    public static int resId2131429032 = 2131429032;
    
    public static int resId2131429157 = 2131429157;
    
    public static int resId2131429426 = 2131429426;
    
    public static int resId2131429517 = 2131429517;
    
    /**
     * Final numbered block, 16 values from 2131427446 to 2131429518. The named aliases below start
     * after this, and their values come from R.id, not from literals, so they follow none of the
     * naming or ordering patterns of the numbered table.
     */
    public static int resId2131427446 = 2131427446;
    
    public static int resId2131427566 = 2131427566;
    
    public static int resId2131427639 = 2131427639;
    
    public static int resId2131427758 = 2131427758;
    
    public static int resId2131428084 = 2131428084;
    
    public static int resId2131428281 = 2131428281;
    
    public static int resId2131428378 = 2131428378;
    
    public static int resId2131428494 = 2131428494;
    
    public static int resId2131428593 = 2131428593;
    
    public static int resId2131428689 = 2131428689;
    
    public static int resId2131428855 = 2131428855;
    
    public static int resId2131428960 = 2131428960;
    
    public static int resId2131429033 = 2131429033;
    
    public static int resId2131429164 = 2131429164;
    
    public static int resId2131429442 = 2131429442;
    
    /**
     * Last numbered field, holding 2131429518, a value that sits inside the range the table
     * already covers, below 2131429665. A field added after it needs no particular value to keep
     * the class working, only a name that matches its literal.
     */
    public static int resId2131429518 = 2131429518;
    

    // Named ids: aliases of the generated R ids that the app's code reads by name.
    public static int player_view = com.renravia.labellevie.R.id.player_view;
    /**
     * Each named field copies the R.id value it names when ResourceIds is initialized. After that
     * the copy is independent: assigning a new int to this field leaves
     * R.id.nav_host_fragment_activity_main as it was, and the field does not follow any later
     * change on the R.id side.
     */
    public static int nav_host_fragment_activity_main = com.renravia.labellevie.R.id.nav_host_fragment_activity_main;
    /**
     * Unlike the numbered fields, these names do not carry their values, so nothing at compile
     * time stops two aliases from holding the same id. Each value is whatever the generated R.id
     * field holds when this initializer runs.
     */
    public static int homeFragment = com.renravia.labellevie.R.id.homeFragment;
    /**
     * An alias whose name starts with action_ is read from R.id like the rest and stored as a
     * plain int. The type does not tell a caller whether an alias holds a view id, a destination
     * id or an action id; only the name hints at it.
     */
    public static int action_global_creditCardsFragment = com.renravia.labellevie.R.id.action_global_creditCardsFragment;
    public static int action_global_orderSuccessFragment = com.renravia.labellevie.R.id.action_global_orderSuccessFragment;
    public static int mainFragment = com.renravia.labellevie.R.id.mainFragment;
    public static int homeTab = com.renravia.labellevie.R.id.homeTab;
    /**
     * regularAddressDestination at the end of the class reads this same R.id.addressFragment, so
     * the two fields start out equal. Each holds its own copy, so reassigning one leaves the other
     * unchanged, and code that compares an id against both names would then see different values.
     */
    public static int addressFragment = com.renravia.labellevie.R.id.addressFragment;
    public static int shippingSlotFragment = com.renravia.labellevie.R.id.shippingSlotFragment;
    public static int paymentFragment = com.renravia.labellevie.R.id.paymentFragment;
    public static int cartFragment = com.renravia.labellevie.R.id.cartFragment;
    public static int sponsorshipFragment = com.renravia.labellevie.R.id.sponsorshipFragment;
    public static int sponsorshipTab = com.renravia.labellevie.R.id.sponsorshipTab;
    public static int giftCardCategoryFragment = com.renravia.labellevie.R.id.giftCardCategoryFragment;
    public static int giftCardListFragment = com.renravia.labellevie.R.id.giftCardListFragment;
    public static int walletFragment = com.renravia.labellevie.R.id.walletFragment;
    public static int walletHistoryFragment = com.renravia.labellevie.R.id.walletHistoryFragment;
    /**
     * This alias has the same spelling, underscores included, as the R.id field it reads. If that
     * id is renamed in the resources, compilation fails at this initializer rather than at each
     * call site, because callers refer only to ResourceIds.invite_button.
     */
    public static int invite_button = com.renravia.labellevie.R.id.invite_button;
    public static int layout_amounts = com.renravia.labellevie.R.id.layout_amounts;
    public static int godsons_count_text = com.renravia.labellevie.R.id.godsons_count_text;
    public static int godparent_amount_text = com.renravia.labellevie.R.id.godparent_amount_text;
    public static int summary_text = com.renravia.labellevie.R.id.summary_text;
    public static int godsons_label_text = com.renravia.labellevie.R.id.godsons_label_text;
    public static int godparent_label_text = com.renravia.labellevie.R.id.godparent_label_text;
    public static int share_button = com.renravia.labellevie.R.id.share_button;
    public static int terms_text = com.renravia.labellevie.R.id.terms_text;
    public static int godsons_button = com.renravia.labellevie.R.id.godsons_button;
    public static int godsons_list = com.renravia.labellevie.R.id.godsons_list;
    /**
     * Like every alias, this one is public and not final. Code that writes to
     * ResourceIds.empty_text changes the id that every later lookup through this class uses, while
     * lookups that go through R.id directly still get the original value.
     */
    public static int empty_text = com.renravia.labellevie.R.id.empty_text;
    public static int view_pager = com.renravia.labellevie.R.id.view_pager;
    public static int page_indicator = com.renravia.labellevie.R.id.page_indicator;
    public static int link_button = com.renravia.labellevie.R.id.link_button;
    /**
     * Here the Java name is camelCase while the R.id field it reads is products_container, so a
     * text search for one spelling does not find the other. The same split between camelCase alias
     * and underscore R.id name holds for each alias from this one through addAddressButton.
     */
    public static int productsContainer = com.renravia.labellevie.R.id.products_container;
    // Delivery slot rows, address sheet, address search
    public static int selectedIcon = com.renravia.labellevie.R.id.selected_icon;
    public static int unselectedIcon = com.renravia.labellevie.R.id.unselected_icon;
    /**
     * Read from R.id.pickup_text when the class is initialized. The ids in this run come from
     * separate R.id fields, so any two of them differ only if the resource compiler assigned them
     * different values.
     */
    public static int pickupText = com.renravia.labellevie.R.id.pickup_text;
    public static int standardIcon = com.renravia.labellevie.R.id.standard_icon;
    public static int speedIcon = com.renravia.labellevie.R.id.speed_icon;
    public static int feeText = com.renravia.labellevie.R.id.fee_text;
    public static int addressListContainer = com.renravia.labellevie.R.id.address_list_container;
    /**
     * bottomButton and closeButton read two different R.id fields, bottom_button and close_button.
     * A caller that needs both finds them here by camelCase name, and by underscore name in R.id.
     */
    public static int bottomButton = com.renravia.labellevie.R.id.bottom_button;
    public static int closeButton = com.renravia.labellevie.R.id.close_button;
    public static int addAddressButton = com.renravia.labellevie.R.id.add_address_button;
    /**
     * This alias has a name unrelated to the R.id field it copies. It reads R.id.addressFragment,
     * the same source as addressFragment above, so both fields begin with one value. A search of
     * R.id for regularAddressDestination finds nothing, and only this initializer ties the two
     * together.
     */
    public static int regularAddressDestination = com.renravia.labellevie.R.id.addressFragment;
}
