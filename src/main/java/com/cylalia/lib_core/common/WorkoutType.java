/*
 * Gives each workout kind an integer code, with sports running from 0 up to 127 and three more
 * codes at 253 to 255, and turns a code into the app's ExerciseType. fromCode first finds the
 * constant whose code matches, then maps it through a switch. The mapping is many-to-one, so it
 * cannot be reversed. A code that matches no constant and a constant the switch does not list both
 * come back as WALK_TRAINING, so callers cannot tell an unknown code from a real walk.
 */
package com.cylalia.lib_core.common;

public enum WorkoutType {
    WALKING(0),
    RUN(1),
    CYCLING(2),
    SKIPPING(3),
    BADMINTON(4),
    BASKETBALL(5),
    FOOTBALL(6),
    SWIMMING(7),
    HIKING(8),
    TENNIS(9),
    RUGBY(10),
    GOLF(11),
    YOGA(12),
    WORKOUT(13),
    DANCE(14),
    BASEBALL(15),
    ELLIPTICAL(16),
    INDOORCYCLING(17),
    TRAINING(18),
    ROWINGMACHINE(19),
    TRAILRUN(20),
    SKI(21),
    BOWLING(22),
    DUMBBELLS(23),//哑铃
    SIT_UPS(24),//仰卧起坐
    ONFOOT(25),
    INDOORWALK(26),
    INDOORRUN(27),
    CRICKET(28),
    KABADDI(29),
    GPS_WALKING(30),
    GPS_RUN(31),
    GPS_CYCLING(32),
    GPS_TRAILRUN(33),
    GPS_ONFOOT(34),
    SAILING(35),
    WATER_POLO(36),
    OTHER_WATER_SPORTS(37),
    PADDLE_BOARDING(38),
    WATER_SKIING(39),
    KAYAKING(40),
    RAFTING(41),
    ROWING(42),
    POWERBOATING(43),
    FINSWIMMING(44),
    DIVING(45),
    ARTISTIC_SWIMMING(46),
    SNORKELING(47),
    KITESURFING(48),
    OPEN_WATER_SWIM(49),
    ROCK_CLIMBING(50),
    SKATEBOARDING(51),
    ROLLER_SKATING(52),
    PARKOUR(53),
    ATV(54),
    PARAGLIDING(55),
    TRIATHLON(56),
    STAIR_CLIMBER(57),
    STAIR_CLIMBING(58),
    STEPPER(59),
    CORE_TRAINING(60),
    FLEXIBILITY(61),
    PILATES(62),
    GYMNASTICS(63),
    STRETCHING(64),
    STRENGTH(65),
    CROSS_TRAINING(66),
    AEROBICS(67),
    PHYSICAL_TRAINING(68),
    WALL_BALL(69),
    BARBELL(70),
    DEADLIFT(71),
    UPPERBODY(72), // 上肢训练
    FUNCTIONAL_TRAINING(73), // 功能性训练
    BURPEE(74), // 波比跳
    BACK(75), // 背部训练
    LOWER_BODY(76), // 下肢训练
    ABS(77), // 腹肌训练
    HIIT(78), //高强度间歇训练
    WEIGHTLIFTING(79),  //举重训练

    SQUARE_DANCING(80),//广场舞
    BELLY_DANCE(81), //肚皮舞
    BALLET(82), //芭蕾舞
    ZUMBA(83), //尊巴舞
    LATIN_DANCE(84), //拉丁舞
    STREET_DANCE(85), //街舞
    FOLK_DANCE(86), //民族舞
    JAZZ_DANCE(87), //爵士舞

    BOXING(88),    //拳击
    WRESTLING(89),  //角力
    MARTIAL_ARTS(90), //功夫
    TAI_CHI(91),    //太极拳
    MUAY_THAI(92),   //泰拳
    JUDO(93),  //柔道
    TAEKWONDO(94), //	跆拳道
    KARATE(95),  //	空手道
    KICKBOXING(96),   //散打
    FENCING(97),    //击剑
    KENDO(98),   //剑道

    VOLLEYBALL(99),  //排球
    SOFTBALL(100),  //垒球
    HOCKEY(101),   //冰球
    TABLE_TENNIS(102),  //乒乓球
    HANDBALL(103),   //手球
    SQUASH(104),      //壁球
    BILLIARDS(105),   //台球
    SHUTTLECOCK(106),  //	毽球
    BEACH_SOCCER(107),   //沙滩足球
    BEACH_VOLLEYBALL(108),  //	沙滩排球
    SEPAK_TAKRAW(109),   //藤球

    ICE_SKATING(110),   //滑冰
    CURLING(111),        //冰壶
    OTHER_WINTER_SPORTS(112),  //其他冬季运动
    SNOWMOBILE(113),   // 雪地摩托车
    ICE_HOCKEY(114),  //冰球
    BOBSLEIGH(115),   //雪橇
    SLEDDING(116),  //雪橇

    ARCHERY(117),    //射箭
    DARTS(118),   //飞镖
    TUG_OF_WAR(119),  //拔河
    HULA_HOOP(120),    //呼啦圈
    KITE_FLYING(121),   //放风筝
    HOUSE_RIDING(122),   //室内骑行
    FRISBEE(123),  //飞盘
    FISHING(124),  //钓鱼
    EQUESTRIAN_SPORTS(125),  // 馬术

    ATHLETICS(126),     //田径
    AUTO_RACING(127),   //赛车
    /**
     * These three break the run at 127 and start at 253; fromCode has no case for any of them, so
     * each maps to WALK_TRAINING.
     */
    PROCEED(253),
    PAUSE(254),
    END(255);

    /**
     * The value fromCode matches against; no two constants share one, so the first match is the
     * only match.
     */
    private final int code;

    WorkoutType(int code) {
        this.code = code;
    }

    /**
     * Returns an ExerciseType, never null. Examples: 31 finds GPS_RUN and returns RUN_TRAINING;
     * 254 finds PAUSE, which has no case, and returns WALK_TRAINING; 200 or -1 find nothing and
     * also return WALK_TRAINING.
     */
    public static ExerciseType fromCode(int code) {
        WorkoutType type = null;
        // A linear scan in declaration order that stops at the first equal code, so each call
        // costs up to one comparison per constant.
        for (WorkoutType value : WorkoutType.values()) {
            if (value.getCode() == code) {
                type = value;
                break;
            }
        }
        // Without this check, switching on a null enum would throw NullPointerException.
        if (type == null) {
            return ExerciseType.WALK_TRAINING;
        }
        // Every new constant needs a case here, or it silently falls to the WALK_TRAINING default.
        switch (type) {
            // WALKING and GPS_WALKING give different results: WALK_TRAINING here and WALKING
            // further down.
            case WALKING:
                return ExerciseType.WALK_TRAINING;
            case ROWINGMACHINE:
                return ExerciseType.ROWING_MACHINE;
            case RUN:
                return ExerciseType.RUN_TRAINING;
            case TRAILRUN:
            // The plain and GPS forms of trail running, cycling and running are folded together,
            // so the GPS distinction is lost after conversion.
            case GPS_TRAILRUN:
                return ExerciseType.TRAIL_RUNNING;
            case CYCLING:
            case GPS_CYCLING:
                return ExerciseType.CYCLING_TRAINING;
            case SKIPPING:
                return ExerciseType.JUMP_ROPE_TRAINING;
            case BADMINTON:
                return ExerciseType.BADMINTON_TRAINING;
            case BASKETBALL:
                return ExerciseType.BASKETBALL_TRAINING;
            case FOOTBALL:
                return ExerciseType.FOOTBALL_TRAINING;
            case SWIMMING:
                return ExerciseType.SWIMMING_TRAINING;
            case HIKING:
            // GPS_ONFOOT, HIKING and ONFOOT all end up as OUTDOOR_HIKING.
            case GPS_ONFOOT:
                return ExerciseType.OUTDOOR_HIKING;
            case TENNIS:
                return ExerciseType.TENNIS_TRAINING;
            case RUGBY:
                return ExerciseType.FOOTBALL_3;
            case GOLF:
                return ExerciseType.GOLF_SWING;
            case YOGA:
                return ExerciseType.YOGA_TRAINING;
            // WORKOUT and TRAINING both give FREE_TRAINING.
            case WORKOUT:
                return ExerciseType.FREE_TRAINING;
            case DANCE:
                return ExerciseType.DANCE;
            case BASEBALL:
                return ExerciseType.BASEBALL_2;
            case ELLIPTICAL:
                return ExerciseType.ELLIPTICAL_MACHINE_TRAINING;
            case INDOORCYCLING:
                return ExerciseType.INDOOR_RIDING_TRAINING;
            case TRAINING:
                return ExerciseType.FREE_TRAINING;
            case SKI:
                return ExerciseType.SKIS;
            case BOWLING:
                return ExerciseType.BOWLING;
            // DUMBBELLS shares its target with the WEIGHTLIFTING constant further down.
            case DUMBBELLS:
                return ExerciseType.WEIGHTLIFTING;
            case SIT_UPS:
                return ExerciseType.SIT_UP;
            case ONFOOT:
                return ExerciseType.OUTDOOR_HIKING;
            case INDOORWALK:
                return ExerciseType.INDOOR_WALKING_TRAINING;
            case INDOORRUN:
                return ExerciseType.RUN_INSIDE_TRAINING;
            case CRICKET:
                return ExerciseType.CRICKET;

            // ICE_SKATING and ROLLER_SKATING both give SKATING_TRAINING.
            case ICE_SKATING:
                return ExerciseType.SKATING_TRAINING;
            case GPS_WALKING:
                return ExerciseType.WALKING;
            case GPS_RUN:
                return ExerciseType.RUN_TRAINING;


            case SAILING:
                return ExerciseType.SAILING;
            case WATER_POLO:
                return ExerciseType.WATER_POLO;

            case PADDLE_BOARDING:
                return ExerciseType.PADDLE_BOARD;
            case WATER_SKIING:
            // OTHER_WATER_SPORTS has no target of its own and is grouped with WATER_SKIING.
            case OTHER_WATER_SPORTS:
                return ExerciseType.WATERSKIING;
            case KAYAKING:
                return ExerciseType.KAYAK;
            case RAFTING:
                return ExerciseType.DRIFTING;
            case ROWING:
                return ExerciseType.ROWING;
            case POWERBOATING:
                return ExerciseType.OUTDOOR_BOATING;
            case FINSWIMMING:
                return ExerciseType.FIN_SWIMMING;

            case ARTISTIC_SWIMMING:
                return ExerciseType.MOUNTAINEERING;
            case SNORKELING:
                return ExerciseType.SNORKELING;
            case KITESURFING:
                return ExerciseType.KITESURFING;
            case OPEN_WATER_SWIM:
                return ExerciseType.OPEN_WATER_SWIMMING;
            case TRIATHLON:
                return ExerciseType.TRIATHLON;


            case ROCK_CLIMBING:
                return ExerciseType.ROCK_CLIMBING;
            case SKATEBOARDING:
                return ExerciseType.SKATEBOARD;
            case ROLLER_SKATING:
                return ExerciseType.SKATING_TRAINING;
            case PARKOUR:
                return ExerciseType.PARKOUR;
            case ATV:
                return ExerciseType.ATV;
            case STAIR_CLIMBER:
                return ExerciseType.STAIR_CLIMBER;
            case STAIR_CLIMBING:
                return ExerciseType.CLIMBING_TRAINING;
            case STEPPER:
                return ExerciseType.STEPPER;

            case CORE_TRAINING:
                return ExerciseType.CORE_TRAINING;
            case FLEXIBILITY:
                return ExerciseType.FLEXIBILITY_TRAINING;
            case PILATES:
                return ExerciseType.PILATES;
            case GYMNASTICS:
                return ExerciseType.GYMNASTICS;
            // STRETCHING and STRENGTH share STRENGTH_TRAINING.
            case STRETCHING:
            case STRENGTH:
                return ExerciseType.STRENGTH_TRAINING;
            case CROSS_TRAINING:
                return ExerciseType.CROSS_TRAINING;
            case AEROBICS:
                return ExerciseType.AEROBICS;

            // PHYSICAL_TRAINING, BARBELL, DEADLIFT and the constants on codes 72 to 78 have no
            // case and reach the default.
            case WALL_BALL:
                return ExerciseType.WALL_BALL;

            case WEIGHTLIFTING://举重训练
                return ExerciseType.WEIGHTLIFTING;


            case SQUARE_DANCING:
                return ExerciseType.SQUARE_DANCE;
            case BELLY_DANCE:
                return ExerciseType.BELLY_DANCE;
            case BALLET:
                return ExerciseType.BALLET;
            case ZUMBA:
                return ExerciseType.ZUMBA;

            case LATIN_DANCE:
                return ExerciseType.LATIN;
            case STREET_DANCE:
                return ExerciseType.HIP_HOP;
            case FOLK_DANCE:
                return ExerciseType.FOLK_DANCE;
            case JAZZ_DANCE:
                return ExerciseType.JAZZ;


            case BOXING:
                return ExerciseType.BOXING;
            case WRESTLING:
                return ExerciseType.WRESTLING;
            case MARTIAL_ARTS:
                return ExerciseType.MARTIAL_ARTS;
            case TAI_CHI:
                return ExerciseType.TAI_CHI;
            case MUAY_THAI:
                return ExerciseType.MUAY_THAI;
            case JUDO:
                return ExerciseType.JUDO;
            case TAEKWONDO:
                return ExerciseType.TAEKWONDO;
            case KARATE:
                return ExerciseType.KARATE;
            case KICKBOXING:
                return ExerciseType.KICKBOXING;
            case FENCING:
                return ExerciseType.FENCING;


            // KENDO, just before this group, has no case and reaches the default.
            case VOLLEYBALL:
                return ExerciseType.VOLLEYBALL;
            case SOFTBALL:
                return ExerciseType.SOFTBALL;
            case HOCKEY:
                return ExerciseType.HOCKEY;
            case TABLE_TENNIS:
                return ExerciseType.PINGPONG_TRAINING;
            case HANDBALL:
                return ExerciseType.HANDBALL;
            case SQUASH:
                return ExerciseType.SQUASH;
            case BILLIARDS:
                return ExerciseType.BILLIARDS;
            case SHUTTLECOCK:
                return ExerciseType.SHUTTLECOCK;
            case BEACH_SOCCER:
                return ExerciseType.BEACH_FOOTBALL;
            case BEACH_VOLLEYBALL:
                return ExerciseType.BEACH_VOLLEYBALL;
            case SEPAK_TAKRAW:
                return ExerciseType.TAKRAW;


            case CURLING:
                return ExerciseType.CURLING;
            case SNOWMOBILE:
                return ExerciseType.SNOWMOBILE;
            // ICE_HOCKEY and HOCKEY both give HOCKEY; OTHER_WINTER_SPORTS has no case.
            case ICE_HOCKEY:
                return ExerciseType.HOCKEY;
            // BOBSLEIGH and SLEDDING both collapse into SLED.
            case BOBSLEIGH:
                return ExerciseType.SLED;
            case SLEDDING:
                return ExerciseType.SLED;


            case ARCHERY:
                return ExerciseType.ARCHERY;
            case DARTS:
                return ExerciseType.DARTS;
            case TUG_OF_WAR:
                return ExerciseType.TUG_OF_WAR;
            case HULA_HOOP:
                return ExerciseType.HULAHOOP;
            case KITE_FLYING:
                return ExerciseType.FLY_A_KITE;
            // HOUSE_RIDING gives INDOOR_CYCLING, while INDOORCYCLING above gives
            // INDOOR_RIDING_TRAINING, so the two stay distinct.
            case HOUSE_RIDING:
                return ExerciseType.INDOOR_CYCLING;
            case FRISBEE:
                return ExerciseType.FRISBEE;
            case FISHING:
                return ExerciseType.FISHING;
            case EQUESTRIAN_SPORTS:
                return ExerciseType.EQUESTRIAN_SPORTS;

            // Reached by the remaining constants with no case, including DIVING, PARAGLIDING,
            // ATHLETICS and AUTO_RACING. It returns the same value as an unmatched code.
            default:
                return ExerciseType.WALK_TRAINING;
        }
    }

    /**
     * This constant's integer value, the same one fromCode compares against.
     */
    public int getCode() {
        return code;
    }
}
