/*
 * Collects static methods whose bodies are all empty: each takes a b_2 listener first and, except
 * I, a b_2.a_2 event time second, followed by event-specific values, and ignores every argument.
 * Calling any of them has no effect and returns nothing. Several are marked @Deprecated, some
 * beside an unmarked method with the same extra parameters.
 */
package com.applovin.exoplayer2.a;

import androidx.annotation.Nullable;

import com.applovin.exoplayer2.ab_2;
import com.applovin.exoplayer2.ac;
import com.applovin.exoplayer2.ak;
import com.applovin.exoplayer2.am;
import com.applovin.exoplayer2.an;
import com.applovin.exoplayer2.c.e_2;
import com.applovin.exoplayer2.c.h_2;
import com.applovin.exoplayer2.h.ad;
import com.applovin.exoplayer2.h.j_2;
import com.applovin.exoplayer2.h.m_2;
import com.applovin.exoplayer2.v_2;

import java.io.IOException;

public final class x0_2 {
    /**
     * Takes a v_2 and a nullable h_2; Q has the same parameter list and is equally empty, so the
     * h_2 is never read in either.
     */
    public static void A(b_2 listener, b_2.a_2 eventTime, v_2 format, @Nullable h_2 evaluation) {
    }

    public static void B(b_2 listener, b_2.a_2 eventTime, Exception error) {
    }

    public static void C(b_2 listener, b_2.a_2 eventTime, Object output, long time) {
    }

    public static void D(b_2 listener, b_2.a_2 eventTime, String name) {
    }

    /**
     * Deprecated; F takes the same name and time plus a duration and is not deprecated, though
     * neither does anything.
     */
    @Deprecated
    public static void E(b_2 listener, b_2.a_2 eventTime, String name, long time) {
    }

    public static void F(b_2 listener, b_2.a_2 eventTime, String name, long time, long duration) {
    }

    public static void G(b_2 listener, b_2.a_2 eventTime, boolean flag) {
    }

    /**
     * Deprecated, yet W has the identical boolean and int parameters without the mark.
     */
    @Deprecated
    public static void H(b_2 listener, b_2.a_2 eventTime, boolean flag, int value) {
    }

    /**
     * The only method here taking an an player and b_2.b_3 events in place of an event time.
     */
    public static void I(b_2 listener, an player, b_2.b_3 events) {
    }

    @Deprecated
    public static void J(b_2 listener, b_2.a_2 eventTime) {
    }

    public static void K(b_2 listener, b_2.a_2 eventTime, int value) {
    }

    public static void L(b_2 listener, b_2.a_2 eventTime, int value, long first, long second) {
    }

    /**
     * Deprecated; h is deprecated too and shares this exact int and e_2 parameter list.
     */
    @Deprecated
    public static void M(b_2 listener, b_2.a_2 eventTime, int value, e_2 counters) {
    }

    public static void N(b_2 listener, b_2.a_2 eventTime, e_2 counters) {
    }

    /**
     * One of three methods, with a0 and v, that take the same j_2 and m_2 pair; w adds an
     * IOException and a flag.
     */
    public static void O(b_2 listener, b_2.a_2 eventTime, j_2 loadInfo, m_2 mediaLoad) {
    }

    @Deprecated
    public static void P(b_2 listener, b_2.a_2 eventTime, v_2 format) {
    }

    public static void Q(b_2 listener, b_2.a_2 eventTime, v_2 format, @Nullable h_2 evaluation) {
    }

    public static void R(b_2 listener, b_2.a_2 eventTime, Exception error) {
    }

    public static void S(b_2 listener, b_2.a_2 eventTime, String name) {
    }

    /**
     * Deprecated like E, with U as its unmarked counterpart adding a duration.
     */
    @Deprecated
    public static void T(b_2 listener, b_2.a_2 eventTime, String name, long time) {
    }

    public static void U(b_2 listener, b_2.a_2 eventTime, String name, long time, long duration) {
    }

    public static void V(b_2 listener, b_2.a_2 eventTime, boolean flag) {
    }

    public static void W(b_2 listener, b_2.a_2 eventTime, boolean flag, int value) {
    }

    @Deprecated
    public static void X(b_2 listener, b_2.a_2 eventTime) {
    }

    public static void Y(b_2 listener, b_2.a_2 eventTime, int value) {
    }

    public static void Z(b_2 listener, b_2.a_2 eventTime, e_2 counters) {
    }

    @Deprecated
    public static void a(b_2 listener, b_2.a_2 eventTime) {
    }

    public static void a0(b_2 listener, b_2.a_2 eventTime, j_2 loadInfo, m_2 mediaLoad) {
    }

    public static void b(b_2 listener, b_2.a_2 eventTime, float value) {
    }

    public static void b0(b_2 listener, b_2.a_2 eventTime, Exception error) {
    }

    public static void c(b_2 listener, b_2.a_2 eventTime, int value) {
    }

    public static void c0(b_2 listener, b_2.a_2 eventTime, boolean flag) {
    }

    /**
     * The width and height ints are ignored; e takes them with a rotation and a ratio and is
     * deprecated.
     */
    public static void d(b_2 listener, b_2.a_2 eventTime, int width, int height) {
    }

    public static void d0(b_2 listener, b_2.a_2 eventTime) {
    }

    @Deprecated
    public static void e(b_2 listener, b_2.a_2 eventTime, int width, int height, int rotation, float ratio) {
    }

    @Deprecated
    public static void e0(b_2 listener, b_2.a_2 eventTime, int value) {
    }

    public static void f(b_2 listener, b_2.a_2 eventTime, int value, long time) {
    }

    public static void f0(b_2 listener, b_2.a_2 eventTime, e_2 counters) {
    }

    public static void g(b_2 listener, b_2.a_2 eventTime, int value, long first, long second) {
    }

    public static void g0(b_2 listener, b_2.a_2 eventTime, Exception error) {
    }

    @Deprecated
    public static void h(b_2 listener, b_2.a_2 eventTime, int value, e_2 counters) {
    }

    @Deprecated
    public static void h0(b_2 listener, b_2.a_2 eventTime, boolean flag) {
    }

    /**
     * Deprecated; takes an int before the v_2, unlike P and z which take the v_2 alone.
     */
    @Deprecated
    public static void i(b_2 listener, b_2.a_2 eventTime, int value, v_2 format) {
    }

    public static void i0(b_2 listener, b_2.a_2 eventTime) {
    }

    @Deprecated
    public static void j(b_2 listener, b_2.a_2 eventTime, int value, String name, long time) {
    }

    public static void j0(b_2 listener, b_2.a_2 eventTime, int value) {
    }

    public static void k(b_2 listener, b_2.a_2 eventTime, long time) {
    }

    public static void k0(b_2 listener, b_2.a_2 eventTime, boolean flag) {
    }

    public static void l(b_2 listener, b_2.a_2 eventTime, long time, int value) {
    }

    public static void l0(b_2 listener, b_2.a_2 eventTime) {
    }

    /**
     * The nullable ab_2 is never dereferenced, so null is accepted with no effect.
     */
    public static void m(b_2 listener, b_2.a_2 eventTime, @Nullable ab_2 mediaItem, int value) {
    }

    public static void m0(b_2 listener, b_2.a_2 eventTime, int value) {
    }

    public static void n(b_2 listener, b_2.a_2 eventTime, ac metadata) {
    }

    public static void n0(b_2 listener, b_2.a_2 eventTime) {
    }

    public static void o(b_2 listener, b_2.a_2 eventTime, ak error) {
    }

    public static void o0(b_2 listener, b_2.a_2 eventTime) {
    }

    public static void p(b_2 listener, b_2.a_2 eventTime, am parameters) {
    }

    public static void q(b_2 listener, b_2.a_2 eventTime, an.a_2 commands) {
    }

    /**
     * Takes two an.e_2 values and then an int; all three are ignored.
     */
    public static void r(b_2 listener, b_2.a_2 eventTime, an.e_2 oldPosition, an.e_2 newPosition, int value) {
    }

    public static void s(b_2 listener, b_2.a_2 eventTime, e_2 counters) {
    }

    public static void t(b_2 listener, b_2.a_2 eventTime, com.applovin.exoplayer2.g.a_2 metadata) {
    }

    public static void u(b_2 listener, b_2.a_2 eventTime, ad groups, com.applovin.exoplayer2.j.h_2 selections) {
    }

    public static void v(b_2 listener, b_2.a_2 eventTime, j_2 loadInfo, m_2 mediaLoad) {
    }

    /**
     * Has the longest parameter list here, adding an IOException and a boolean to the j_2 and m_2
     * pair, and still ignores all of it.
     */
    public static void w(b_2 listener, b_2.a_2 eventTime, j_2 loadInfo, m_2 mediaLoad, IOException error, boolean flag) {
    }

    public static void x(b_2 listener, b_2.a_2 eventTime, m_2 mediaLoad) {
    }

    public static void y(b_2 listener, b_2.a_2 eventTime, com.applovin.exoplayer2.m.o_2 size) {
    }

    /**
     * Deprecated; P is also deprecated and takes the same single v_2.
     */
    @Deprecated
    public static void z(b_2 listener, b_2.a_2 eventTime, v_2 format) {
    }
}
