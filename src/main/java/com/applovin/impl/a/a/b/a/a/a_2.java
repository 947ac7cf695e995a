/*
 * Builds a detail row for one ad event: the constructor stores the event and context, then sets
 * the inherited title to the event's a() and b() values joined by " - ", and the subtitle to
 * "Displayed " plus a formatted d() value.
 */
package com.applovin.impl.a.a.b.a.a;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;

import com.applovin.impl.mediation.debugger.ui.d.c_2;
import com.applovin.impl.sdk.utils.g_2;
import com.applovin.impl.sdk.utils.w_2;
import com.applovin.sdk.R;

public class a_2 extends c_2
{
    private final com.applovin.impl.a.a.a.a_2 a;
    private final Context o;
    
    public a_2(final com.applovin.impl.a.a.a.a_2 adEvent, final Context context) {
        super(b_2.DETAIL);
        this.a = adEvent;
        this.o = context;
        // q() and r() read this.a, so these must run after the field assignments above.
        super.d = this.q();
        super.e = this.r();
    }
    
    private SpannedString r() {
        return new SpannedString("Displayed " + w_2.a(this.a.d(), true));
    }
    
    private SpannedString q() {
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(this.a.a());
        spannableStringBuilder.append(" - ");
        spannableStringBuilder.append(this.a.b());
        return new SpannedString(spannableStringBuilder);
    }
    
    @Override
    public int a() {
        // c() returns true here, so super.g() is reached only if a subclass overrides c().
        if (this.c()) {
            return R.drawable.applovin_ic_disclosure_arrow;
        }
        return super.g();
    }
    
    @Override
    public int b() {
        // Resolves the color resource through the stored context.
        return g_2.a(R.color.applovin_sdk_disclosureButtonColor, this.o);
    }
    
    @Override
    public boolean c() {
        return true;
    }
}
