/*
 * Defines log code strings as public static final constants for other code to reference by name.
 * Each value is the constant's three-letter prefix, a dot, then the rest of its name in lower
 * case, so wgySet1day holds "wgy.set1day". No two constants here share a value. Every field is a
 * compile-time constant, so the Java compiler copies the string into each class that reads it, and
 * a changed value reaches a caller only after that caller is recompiled.
 */
package com.nhn.android.calendar.logcode;

/**
 * Prefix groups are split across the class: the exe, mnu, tmv, cdt, scm, tdl, tdo, ttm and sbj
 * codes each appear in more than one block, so check the whole class before adding a value.
 */
public class LogCodes {

    /**
     * Most exe codes carry a letter and a number. Every wg code with a number right after its
     * prefix reuses one of those pairs, such as exeT42 with wgt42set and wgt42nav, or this code
     * with wgy21set.
     */
    public static final String exeY21 = "exe.y21";

    @Deprecated
    public static final String exeG32 = "exe.g32";

    /**
     * Numbered wg codes end in set. The l and t ones also have a nav twin for each number, as with
     * wgl42nav and wgt54nav, while the m ones have set only.
     */
    public static final String wgm44set = "wgm.44set";

    public static final String wgm54set = "wgm.54set";

    public static final String wgm55set = "wgm.55set";

    public static final String wgl42set = "wgl.42set";

    public static final String wgl42nav = "wgl.42nav";

    public static final String wgl44set = "wgl.44set";

    public static final String wgl44nav = "wgl.44nav";

    public static final String wgt42set = "wgt.42set";

    public static final String wgt42nav = "wgt.42nav";

    public static final String wgt44set = "wgt.44set";

    public static final String wgt44nav = "wgt.44nav";

    public static final String wgt54set = "wgt.54set";

    public static final String wgt54nav = "wgt.54nav";

    public static final String wgy21set = "wgy.21set";

    /**
     * The only wg code with no number right after its prefix; the camel-case part of its name
     * becomes set1day in the value.
     */
    public static final String wgySet1day = "wgy.set1day";

    @Deprecated
    public static final String wgg32set = "wgg.32set";

    @Deprecated
    public static final String wgg32result = "wgg.32result";

    /**
     * Uses its own wtt prefix rather than a wg one, though its number 44 also appears in the wg
     * and exe codes.
     */
    public static final String wtt44set = "wtt.44set";

    public static final String wstCal = "wst.cal";

    public static final String mnuNaver = "mnu.naver";

    public static final String mnuSchedule = "mnu.schedule";

    public static final String mnuTodo = "mnu.todo";

    public static final String mnuAnn = "mnu.ann";

    public static final String mnuTimetable = "mnu.timetable";

    public static final String exeCnt = "exe.cnt";

    /**
     * The tmv and lsv codes share the suffixes change, add, sday, wm, dm, view, tday and back, so
     * only the prefix tells their values apart; take the constant from the matching group.
     */
    public static final String tmvChange = "tmv.change";

    public static final String tmvListv = "tmv.listv";

    public static final String tmvAdd = "tmv.add";

    public static final String tmvSday = "tmv.sday";

    public static final String tmvWm = "tmv.wm";

    public static final String tmvDm = "tmv.dm";

    public static final String tmvView = "tmv.view";

    public static final String tmvTday = "tmv.tday";

    public static final String tmvAday = "tmv.aday";

    public static final String tmvTable = "tmv.table";

    public static final String tmvTmr = "tmv.tmr";

    /**
     * The mc and wc codes come in matching pairs (mcsel/wcsel, mcv/wcv and mctdgv/wctdgv) that
     * differ only in that first letter.
     */
    public static final String cmnMcsel = "cmn.mcsel";

    public static final String cmnMcv = "cmn.mcv";

    public static final String cmnTbv = "cmn.tbv";

    public static final String cmnMctdgv = "cmn.mctdgv";

    public static final String cmnWcsel = "cmn.wcsel";

    public static final String cmnWcv = "cmn.wcv";

    public static final String cmnWctdgv = "cmn.wctdgv";

    public static final String cmnNcal = "cmn.ncal";

    public static final String cmnNcalsav = "cmn.ncalsav";

    public static final String cmnSub = "cmn.sub";

    public static final String cmnWeek = "cmn.week";

    public static final String cmnSettime = "cmn.settime";

    public static final String cmnDone = "cmn.done";

    public static final String cmnCat = "cmn.cat";

    public static final String cdtTitle = "cdt.title";

    public static final String mnuSetting = "mnu.setting";

    public static final String mnuMng = "mnu.mng";

    public static final String mnuSrch = "mnu.srch";

    public static final String mnuInvite = "mnu.invite";

    public static final String mnuFold = "mnu.fold";

    /**
     * mnlLongs, mnlLonga and mnlLongt each add one letter to mnl.long, so a startsWith check on
     * "mnl.long" matches all four values.
     */
    public static final String mnlMenu = "mnl.menu";

    public static final String mnlChange = "mnl.change";

    public static final String mnlAdd = "mnl.add";

    public static final String mnlSday = "mnl.sday";

    public static final String mnlScrol = "mnl.scrol";

    public static final String mnlLong = "mnl.long";

    public static final String mnlLongs = "mnl.longs";

    public static final String mnlLonga = "mnl.longa";

    public static final String mnlLongt = "mnl.longt";

    public static final String mnlTday = "mnl.tday";

    public static final String lsvBack = "lsv.back";

    public static final String lsvChange = "lsv.change";

    public static final String lsvTimev = "lsv.timev";

    public static final String lsvAdd = "lsv.add";

    public static final String lsvSday = "lsv.sday";

    public static final String lsvWm = "lsv.wm";

    public static final String lsvDm = "lsv.dm";

    public static final String lsvView = "lsv.view";

    public static final String lsvTday = "lsv.tday";

    public static final String lsvAddft = "lsv.addft";

    /**
     * Belongs to the tmv codes above but is placed after the lsv block; its value tmv.back differs
     * from lsv.back only in the prefix.
     */
    public static final String tmvBack = "tmv.back";

    public static final String exeD11 = "exe.d11";

    /**
     * The scm codes are split: this block holds nine, and nine more, scmCancel through scmRep,
     * follow further down.
     */
    public static final String scmInvite = "scm.invite";

    public static final String scmNoti = "scm.noti";

    public static final String scmMemo = "scm.memo";

    public static final String scmColor = "scm.color";

    public static final String scmDone = "scm.done";

    public static final String scmFile = "scm.file";

    public static final String scmDday = "scm.dday";

    public static final String scmSend = "scm.send";

    public static final String scmDel = "scm.del";

    /**
     * The sco group holds sixteen codes, including scoNot and scoNo, whose values differ by one
     * letter.
     */
    public static final String scoSsel = "sco.ssel";

    public static final String scoFsel = "sco.fsel";

    public static final String scoAd = "sco.ad";

    public static final String scoMoon = "sco.moon";

    public static final String scoDaym = "sco.daym";

    public static final String scoTday = "sco.tday";

    public static final String scoYear = "sco.year";

    public static final String scoTime = "sco.time";

    public static final String scoCall = "sco.call";

    public static final String scoSms = "sco.sms";

    public static final String scoMail = "sco.mail";

    public static final String scoAsms = "sco.asms";

    public static final String scoAmail = "sco.amail";

    public static final String scoYes = "sco.yes";

    public static final String scoNot = "sco.not";

    public static final String scoNo = "sco.no";

    /**
     * Separated from the other tdl codes, which start at tdlAdd further down.
     */
    public static final String tdlMenu = "tdl.menu";

    public static final String cdtNoti = "cdt.noti";

    public static final String cdtColor = "cdt.color";

    public static final String cdtInvite = "cdt.invite";

    public static final String cdtPublic = "cdt.public";

    public static final String cdtDel = "cdt.del";

    public static final String cdtDrop = "cdt.drop";

    public static final String setAnn = "set.ann";

    public static final String setLogin = "set.login";

    public static final String setHelp = "set.help";

    public static final String setPro = "set.pro";

    public static final String setNoti = "set.noti";

    public static final String setSec = "set.sec";

    public static final String setTimezone = "set.timezone";

    public static final String setSync = "set.sync";

    public static final String setSyncd = "set.syncd";

    public static final String setTsch = "set.tsch";

    public static final String setTfb = "set.tfb";

    /**
     * The scm, anm, ttm, sbj and tdo blocks each have cancel, save and title codes, and all of
     * them except ttm and tdo also have stick.
     */
    public static final String scmCancel = "scm.cancel";

    public static final String scmSave = "scm.save";

    public static final String scmTitle = "scm.title";

    public static final String scmStick = "scm.stick";

    public static final String scmDatesel = "scm.datesel";

    public static final String scmTz = "scm.tz";

    public static final String scmCalsel = "scm.calsel";

    public static final String scmPla = "scm.pla";

    public static final String scmRep = "scm.rep";

    public static final String exeM22 = "exe.m22";

    /**
     * Sits apart from the rest of the tdo codes, which start at tdoCancel.
     */
    public static final String tdoDel = "tdo.del";

    /**
     * ann and anm are different prefixes: annMenu through annVedit use ann, and the next eleven
     * codes use anm.
     */
    public static final String annMenu = "ann.menu";

    public static final String annAdd = "ann.add";

    public static final String annView = "ann.view";

    public static final String annVedit = "ann.vedit";

    public static final String anmCancel = "anm.cancel";

    public static final String anmSave = "anm.save";

    public static final String anmTitle = "anm.title";

    public static final String anmStick = "anm.stick";

    public static final String anmDatesel = "anm.datesel";

    public static final String anmCalsel = "anm.calsel";

    public static final String anmRep = "anm.rep";

    public static final String anmNotice = "anm.notice";

    public static final String anmMemo = "anm.memo";

    public static final String anmColor = "anm.color";

    public static final String anmDel = "anm.del";

    /**
     * ttp and ttm share the suffixes uni, hi, mi and ele; each pair still has distinct values
     * because of the prefix.
     */
    public static final String ttpMenu = "ttp.menu";

    public static final String ttpAdd = "ttp.add";

    public static final String ttpUni = "ttp.uni";

    public static final String ttpHi = "ttp.hi";

    public static final String ttpMi = "ttp.mi";

    public static final String ttpEle = "ttp.ele";

    public static final String ttmCancel = "ttm.cancel";

    public static final String ttmSave = "ttm.save";

    public static final String ttmTitle = "ttm.title";

    public static final String ttmUni = "ttm.uni";

    public static final String tdlAdd = "tdl.add";

    public static final String tdlVtype = "tdl.vtype";

    public static final String tdlVttime = "tdl.vttime";

    public static final String tdlVtgr = "tdl.vtgr";

    public static final String tdlNgr = "tdl.ngr";

    public static final String tdlSp = "tdl.sp";

    public static final String tdlDone = "tdl.done";

    public static final String tdlDel = "tdl.del";

    public static final String tdlStar = "tdl.star";

    public static final String tdlSort = "tdl.sort";

    public static final String tdlRimp = "tdl.rimp";

    public static final String tdlRdue = "tdl.rdue";

    public static final String tdlRinput = "tdl.rinput";

    public static final String tdlRtitle = "tdl.rtitle";

    public static final String tdoCancel = "tdo.cancel";

    public static final String tdoSave = "tdo.save";

    public static final String tdoTitle = "tdo.title";

    public static final String tdoStar = "tdo.star";

    public static final String tdoDue = "tdo.due";

    public static final String tdoGr = "tdo.gr";

    public static final String tdoSta = "tdo.sta";

    public static final String tdoRep = "tdo.rep";

    public static final String tdoNoti = "tdo.noti";

    public static final String tdoMemo = "tdo.memo";

    public static final String tdoCharge = "tdo.charge";

    public static final String tdoHistr = "tdo.histr";

    public static final String exeM44 = "exe.m44";

    public static final String sbjRoom = "sbj.room";

    public static final String sbjDay = "sbj.day";

    public static final String sbjNotice = "sbj.notice";

    public static final String sbjMemo = "sbj.memo";

    public static final String sbjColor = "sbj.color";

    public static final String sbjDel = "sbj.del";

    /**
     * Continues the ttm codes that start at ttmCancel, after the sbj block.
     */
    public static final String ttmHi = "ttm.hi";

    public static final String ttmMi = "ttm.mi";

    public static final String ttmEle = "ttm.ele";

    public static final String ttmStart = "ttm.start";

    public static final String ttmFin = "ttm.fin";

    public static final String ttmZero = "ttm.zero";

    public static final String ttmFd = "ttm.fd";

    public static final String ttmNoti = "ttm.noti";

    public static final String ttmCls = "ttm.cls";

    public static final String ttmLun = "ttm.lun";

    public static final String ttmClr = "ttm.clr";

    public static final String ttbMenu = "ttb.menu";

    public static final String ttbSbjadd = "ttb.sbjadd";

    public static final String ttbVtype = "ttb.vtype";

    public static final String ttbAdd = "ttb.add";

    public static final String ttbMore = "ttb.more";

    public static final String ttbMsend = "ttb.msend";

    public static final String ttbMem = "ttb.mem";

    public static final String ttbMcap = "ttb.mcap";

    public static final String ttbTa = "ttb.ta";

    public static final String ttbTaadd = "ttb.taadd";

    public static final String ttbTalist = "ttb.talist";

    public static final String sbjCancel = "sbj.cancel";

    public static final String sbjSave = "sbj.save";

    public static final String sbjTitle = "sbj.title";

    public static final String sbjStick = "sbj.stick";

    /**
     * From here each numbered exe code has an add variant, and the l and t ones also have a view
     * variant; exeM44 itself is declared earlier, apart from exeM44add.
     */
    public static final String exeM44add = "exe.m44add";

    public static final String exeM54 = "exe.m54";

    public static final String exeM54add = "exe.m54add";

    public static final String exeM55 = "exe.m55";

    public static final String exeM55add = "exe.m55add";

    public static final String exeL42 = "exe.l42";

    public static final String exeL42view = "exe.l42view";

    public static final String exeL42add = "exe.l42add";

    public static final String exeL44 = "exe.l44";

    public static final String exeL44view = "exe.l44view";

    public static final String exeL44add = "exe.l44add";

    public static final String exeT42 = "exe.t42";

    public static final String exeT42view = "exe.t42view";

    public static final String exeT42add = "exe.t42add";

    public static final String exeT44 = "exe.t44";

    public static final String exeT44view = "exe.t44view";

    public static final String exeT44add = "exe.t44add";

    public static final String exeT54 = "exe.t54";

    public static final String exeT54view = "exe.t54view";

    public static final String exeT54add = "exe.t54add";

    /**
     * i44 has exe codes but no wg code with the same letter and number.
     */
    public static final String exeI44 = "exe.i44";

    public static final String exeI44add = "exe.i44add";
}
