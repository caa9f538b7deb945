/*
 * Decides whether a contact name passes a letter-pair check by splitting it on spaces and
 * comparing each word's first two and last two characters against two fixed tables of lowercase
 * letter pairs. The constructor fills both tables once, and isValidContactName only reads them, so
 * one instance can check many names. A word is flagged only when its leading pair is in the head
 * table and its trailing pair is in the tail table. The first flagged word ends the check with a
 * log line and false; a name with no flagged word returns true.
 */
package com.cyviren.asr.easr;

import com.cyviren.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no per-call state: the two lists are built in the constructor and are not changed
 * afterwards.
 */
public class ContactNameChecker {
    private static final String TAG = "ContactNameChecker";
    /**
     * Lowercase two-letter pairs that a word's first two characters are looked up in; null until
     * initHeadTable runs.
     */
    private List<String> mHeadTable = null;
    /**
     * Lowercase two-letter pairs that a word's last two characters are looked up in; null until
     * initTailTable runs.
     */
    private List<String> mTailTable = null;

    /**
     * Both tables must be filled here, before any call to isValidContactName, because that method
     * calls contains on them and would throw on the initial null values.
     */
    public ContactNameChecker() {
        initHeadTable();
        initTailTable();
    }

    // A name is rejected when any of its words starts with a head pair and ends with a tail pair.
    public boolean isValidContactName(String name) {
        // Splitting on a single space yields empty strings between consecutive spaces, and an
        // empty name gives one empty word. Such empty or short words fail the pattern and are
        // skipped. A null name throws here.
        String[] words = name.split(" ");
        // Words are checked left to right, and the first flagged word decides the result without
        // looking at the rest.
        for (int i = 0; i < words.length; i++) {
            // The class [[a-z][A-Z]] is the union of the two ASCII letter ranges, so each group
            // needs exactly two letters. With the anchors, group 1 is the word's first two
            // characters and group 2 its last two. The groups cannot overlap, so words under four
            // characters never match. A word whose first or last two characters include a digit or
            // punctuation also never matches. For "eoqwrt" the groups are "eo" and "rt".
            final String regex = "^([[a-z][A-Z]]{2}).*([[a-z][A-Z]]{2})$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(words[i]);
            // Because the pattern is anchored at both ends, a word yields at most one match, and
            // both branches below leave the loop, so the body runs at most once per word.
            while (matcher.find()) {
                String head = matcher.group(1);
                String tail = matcher.group(2);
                // contains is case-sensitive and both tables hold only lowercase pairs, so a
                // capitalised leading pair such as "Eo" is never found and that word passes. For
                // example, "eoqwrt" has head "eo" in the head table and tail "rt" in the tail
                // table, so the name is rejected. "ezra" has head "ez" listed but tail "ra" is
                // not, so that word passes.
                if (mHeadTable.contains(head) && mTailTable.contains(tail)) {
                    // Only a rejection is logged, with the full name and the two pairs that caused
                    // it.
                    Logger.log(TAG, "name: " + name + " head: " + head + " tail: " + tail);
                    return false;
                } else {
                    // A matching word whose pairs are not both listed is accepted, and the outer
                    // loop moves on to the next word.
                    break;
                }
            }
        }

        // Reached when no word was flagged, including names whose words all fail the pattern, such
        // as an empty name.
        return true;
    }

    /**
     * Builds the head list, 37 pairs, in a local variable and assigns the field only once the list
     * is complete. Lookups use linear contains, so the order of entries does not affect results.
     */
    private void initHeadTable() {
        // Every pair added below is two lowercase letters, matching the lowercase-only comparison
        // in isValidContactName.
        List<String> headTable = new ArrayList<String>();
        headTable.add("aa");
        headTable.add("ae");
        headTable.add("ai");
        headTable.add("am");
        headTable.add("ao");
        headTable.add("ax");
        headTable.add("az");
        headTable.add("ea");
        headTable.add("ee");
        headTable.add("ei");
        headTable.add("eo");
        headTable.add("ex");
        headTable.add("ez");
        headTable.add("ia");
        headTable.add("ie");
        headTable.add("ii");
        headTable.add("io");
        headTable.add("ix");
        headTable.add("iz");
        headTable.add("oa");
        headTable.add("oe");
        headTable.add("oi");
        headTable.add("oo");
        headTable.add("ox");
        headTable.add("oz");
        headTable.add("xa");
        headTable.add("xe");
        headTable.add("xi");
        headTable.add("xo");
        headTable.add("xx");
        headTable.add("xz");
        headTable.add("za");
        headTable.add("ze");
        headTable.add("zi");
        headTable.add("zo");
        headTable.add("zx");
        headTable.add("zz");

        // Publishes the finished list; until this assignment mHeadTable stays null.
        mHeadTable = headTable;
    }

    /**
     * Builds the tail list the same way, with 328 pairs added. Only membership matters, since
     * isValidContactName checks it with contains, so entries can be added or removed in any
     * position.
     */
    private void initTailTable() {
        // Entries must stay two lowercase letters. Group 2 of the pattern always captures exactly
        // two characters, so a longer, shorter or uppercase entry could never be matched.
        List<String> tailTable = new ArrayList<String>();
        tailTable.add("bb");
        tailTable.add("bc");
        tailTable.add("bd");
        tailTable.add("bf");
        tailTable.add("bg");
        tailTable.add("bh");
        tailTable.add("bj");
        tailTable.add("bk");
        tailTable.add("bl");
        tailTable.add("bm");
        tailTable.add("bn");
        tailTable.add("bp");
        tailTable.add("bq");
        tailTable.add("br");
        tailTable.add("bs");
        tailTable.add("bt");
        tailTable.add("bu");
        tailTable.add("bv");
        tailTable.add("bw");
        tailTable.add("cb");
        tailTable.add("cc");
        tailTable.add("cd");
        tailTable.add("cf");
        tailTable.add("cg");
        tailTable.add("cj");
        tailTable.add("ck");
        tailTable.add("cl");
        tailTable.add("cm");
        tailTable.add("cn");
        tailTable.add("cp");
        tailTable.add("cq");
        tailTable.add("cr");
        tailTable.add("ct");
        tailTable.add("cu");
        tailTable.add("cv");
        tailTable.add("cw");
        tailTable.add("db");
        tailTable.add("dc");
        tailTable.add("dd");
        tailTable.add("df");
        tailTable.add("dg");
        tailTable.add("dh");
        tailTable.add("dj");
        tailTable.add("dk");
        tailTable.add("dl");
        tailTable.add("dm");
        tailTable.add("dn");
        tailTable.add("dp");
        tailTable.add("dq");
        tailTable.add("dr");
        tailTable.add("dt");
        tailTable.add("du");
        tailTable.add("dv");
        tailTable.add("dw");
        tailTable.add("fb");
        tailTable.add("fc");
        tailTable.add("fd");
        tailTable.add("fg");
        tailTable.add("fh");
        tailTable.add("fj");
        tailTable.add("fk");
        tailTable.add("fl");
        tailTable.add("fm");
        tailTable.add("fn");
        tailTable.add("fp");
        tailTable.add("fq");
        tailTable.add("fr");
        tailTable.add("ft");
        tailTable.add("fv");
        tailTable.add("fw");
        tailTable.add("gb");
        tailTable.add("gc");
        tailTable.add("gd");
        tailTable.add("gf");
        tailTable.add("gh");
        tailTable.add("gj");
        tailTable.add("gk");
        tailTable.add("gl");
        tailTable.add("gm");
        tailTable.add("gn");
        tailTable.add("gp");
        tailTable.add("gq");
        tailTable.add("gr");
        tailTable.add("gs");
        tailTable.add("gt");
        tailTable.add("gu");
        tailTable.add("gv");
        tailTable.add("gw");
        tailTable.add("gy");
        tailTable.add("hb");
        tailTable.add("hc");
        tailTable.add("hd");
        tailTable.add("hf");
        tailTable.add("hg");
        tailTable.add("hh");
        tailTable.add("hj");
        tailTable.add("hk");
        tailTable.add("hl");
        tailTable.add("hm");
        tailTable.add("hn");
        tailTable.add("hp");
        tailTable.add("hq");
        tailTable.add("hr");
        tailTable.add("hs");
        tailTable.add("ht");
        tailTable.add("hu");
        tailTable.add("hv");
        tailTable.add("hw");
        tailTable.add("hy");
        tailTable.add("jb");
        tailTable.add("jc");
        tailTable.add("jd");
        tailTable.add("jf");
        tailTable.add("jg");
        tailTable.add("jh");
        tailTable.add("jj");
        tailTable.add("jk");
        tailTable.add("jl");
        tailTable.add("jm");
        tailTable.add("jn");
        tailTable.add("jp");
        tailTable.add("jq");
        tailTable.add("jr");
        tailTable.add("js");
        tailTable.add("jt");
        tailTable.add("ju");
        tailTable.add("jv");
        tailTable.add("jw");
        tailTable.add("jy");
        tailTable.add("kb");
        tailTable.add("kc");
        tailTable.add("kd");
        tailTable.add("kf");
        tailTable.add("kg");
        tailTable.add("kh");
        tailTable.add("kj");
        tailTable.add("kk");
        tailTable.add("kl");
        tailTable.add("km");
        tailTable.add("kn");
        tailTable.add("kp");
        tailTable.add("kq");
        tailTable.add("kr");
        tailTable.add("ks");
        tailTable.add("kt");
        tailTable.add("ku");
        tailTable.add("kv");
        tailTable.add("kw");
        tailTable.add("ky");
        tailTable.add("lb");
        tailTable.add("lc");
        tailTable.add("ld");
        tailTable.add("lf");
        tailTable.add("lg");
        tailTable.add("lh");
        tailTable.add("lj");
        tailTable.add("lm");
        tailTable.add("ln");
        tailTable.add("lq");
        tailTable.add("lr");
        tailTable.add("ls");
        tailTable.add("lt");
        tailTable.add("lu");
        tailTable.add("lw");
        tailTable.add("ly");
        tailTable.add("pb");
        tailTable.add("pc");
        tailTable.add("pd");
        tailTable.add("pf");
        tailTable.add("pg");
        tailTable.add("pj");
        tailTable.add("pk");
        tailTable.add("pl");
        tailTable.add("pm");
        tailTable.add("pn");
        tailTable.add("pp");
        tailTable.add("pq");
        tailTable.add("pr");
        tailTable.add("ps");
        tailTable.add("pt");
        tailTable.add("pu");
        tailTable.add("pv");
        tailTable.add("pw");
        tailTable.add("py");
        tailTable.add("qb");
        tailTable.add("qc");
        tailTable.add("qd");
        tailTable.add("qf");
        tailTable.add("qg");
        tailTable.add("qh");
        tailTable.add("qj");
        tailTable.add("qk");
        tailTable.add("ql");
        tailTable.add("qm");
        tailTable.add("qn");
        tailTable.add("qp");
        tailTable.add("qq");
        tailTable.add("qr");
        tailTable.add("qs");
        tailTable.add("qt");
        tailTable.add("qu");
        tailTable.add("qv");
        tailTable.add("qw");
        tailTable.add("qy");
        tailTable.add("rb");
        tailTable.add("rc");
        tailTable.add("rd");
        tailTable.add("rf");
        tailTable.add("rg");
        tailTable.add("rh");
        tailTable.add("rj");
        tailTable.add("rl");
        tailTable.add("rm");
        tailTable.add("rn");
        tailTable.add("rp");
        tailTable.add("rq");
        tailTable.add("rr");
        tailTable.add("rs");
        tailTable.add("rt");
        tailTable.add("ru");
        tailTable.add("rv");
        tailTable.add("rw");
        tailTable.add("ry");
        tailTable.add("sb");
        tailTable.add("sc");
        tailTable.add("sd");
        tailTable.add("sf");
        tailTable.add("sg");
        tailTable.add("sh");
        tailTable.add("sj");
        tailTable.add("sk");
        tailTable.add("sl");
        tailTable.add("sn");
        tailTable.add("sp");
        tailTable.add("sq");
        tailTable.add("sr");
        tailTable.add("st");
        tailTable.add("su");
        tailTable.add("sv");
        tailTable.add("sw");
        tailTable.add("tb");
        tailTable.add("tc");
        tailTable.add("td");
        tailTable.add("tf");
        tailTable.add("tg");
        tailTable.add("th");
        tailTable.add("tj");
        tailTable.add("tk");
        tailTable.add("tl");
        tailTable.add("tm");
        tailTable.add("tn");
        tailTable.add("tp");
        tailTable.add("tq");
        tailTable.add("tr");
        tailTable.add("tt");
        tailTable.add("tu");
        tailTable.add("tv");
        tailTable.add("tw");
        tailTable.add("ub");
        tailTable.add("uc");
        tailTable.add("ud");
        tailTable.add("uf");
        tailTable.add("ug");
        tailTable.add("uj");
        tailTable.add("ul");
        tailTable.add("un");
        tailTable.add("uq");
        tailTable.add("uu");
        tailTable.add("uv");
        tailTable.add("uw");
        tailTable.add("uy");
        tailTable.add("vb");
        tailTable.add("vc");
        tailTable.add("vd");
        tailTable.add("vf");
        tailTable.add("vg");
        tailTable.add("vh");
        tailTable.add("vj");
        tailTable.add("vk");
        tailTable.add("vl");
        tailTable.add("vm");
        tailTable.add("vn");
        tailTable.add("vp");
        tailTable.add("vq");
        tailTable.add("vr");
        tailTable.add("vs");
        tailTable.add("vt");
        tailTable.add("vv");
        tailTable.add("vw");
        tailTable.add("wb");
        tailTable.add("wc");
        tailTable.add("wd");
        tailTable.add("wf");
        tailTable.add("wg");
        tailTable.add("wh");
        tailTable.add("wj");
        tailTable.add("wk");
        tailTable.add("wl");
        tailTable.add("wm");
        tailTable.add("wn");
        tailTable.add("wp");
        tailTable.add("wq");
        tailTable.add("wr");
        tailTable.add("ws");
        tailTable.add("wt");
        tailTable.add("wu");
        tailTable.add("wv");
        tailTable.add("ww");
        tailTable.add("wy");
        tailTable.add("yb");
        tailTable.add("yc");
        tailTable.add("yd");
        tailTable.add("yf");
        tailTable.add("yg");
        tailTable.add("yh");
        tailTable.add("yj");
        tailTable.add("yk");
        tailTable.add("yl");
        tailTable.add("ym");
        tailTable.add("yn");
        tailTable.add("yp");
        tailTable.add("yq");
        tailTable.add("yr");
        tailTable.add("ys");
        tailTable.add("yt");
        tailTable.add("yv");
        tailTable.add("yw");
        tailTable.add("yy");

        // Publishes the finished list; until this assignment mTailTable stays null.
        mTailTable = tailTable;
    }
}
