/*
 * Adapts one object to several callback interfaces. It returns h_2 arrays, turns a Bundle into a
 * g_2 through a call chosen by kind, forwards an object and flags to a_2.i0, and parses a JSON
 * object into a ReportFile. The int passed at construction matters only to fromBundle; the other
 * methods ignore it, so an instance of any kind serves them alike.
 */
package com.applovin.exoplayer2.a;

import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.JsonReader;

import com.applovin.exoplayer2.an;
import com.applovin.exoplayer2.e.b0_2;
import com.applovin.exoplayer2.e.h_2;
import com.applovin.exoplayer2.e.i.e_2;
import com.applovin.exoplayer2.e.l_2;
import com.applovin.exoplayer2.g_2;
import com.applovin.exoplayer2.l.m_2;
import com.applovin.exoplayer2.l.p_2;
import com.applovin.exoplayer2.v_2;

import crashreport.ReportJson;

import encoding.WriterEncoder;

import java.io.IOException;
import java.util.Map;

import model.ReportFile;

public final class r_2 implements p_2.b_2, g_2.a_2, l_2, ReportJson.ObjectReader {
    /**
     * Kind selector read only by fromBundle: 1 picks an.e_2.b, and every other value falls to
     * v_2.b.
     */
    public final int c;

    @Override
    public final h_2[] a(Uri uri, Map map) {
        // Passes this instance along with the uri and map to b0_2.a and returns that array
        // unchanged.
        return b0_2.a(this, uri, map);
    }

    @Override
    public final Object readFromJson(JsonReader jsonReader) throws IOException {
        WriterEncoder encoder = ReportJson.JSON_ENCODER;
        jsonReader.beginObject();
        byte[] contents = null;
        String filename = null;
        // Keys other than filename and contents are skipped, so extra fields are tolerated; a
        // repeated key overwrites the earlier value.
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            if (!nextName.equals("filename")) {
                if (!nextName.equals("contents")) {
                    jsonReader.skipValue();
                } else {
                    byte[] decoded = Base64.decode(jsonReader.nextString(), 2);
                    if (decoded != null) {
                        contents = decoded;
                    } else {
                        throw new NullPointerException("Null contents");
                    }
                }
            } else {
                String nextString = jsonReader.nextString();
                if (nextString != null) {
                    filename = nextString;
                } else {
                    throw new NullPointerException("Null filename");
                }
            }
        }
        jsonReader.endObject();
        // Collects the names of absent properties; it stays empty only when both keys were read,
        // which is the sole case that builds a ReportFile.
        String missing = "";
        if (filename == null) {
            missing = " filename";
        }
        if (contents == null) {
            missing = androidx.activity.o_2.f(missing, " contents");
        }
        if (missing.isEmpty()) {
            return new ReportFile(filename, contents);
        }
        // Example: an object with a filename but no contents reaches here, since the names
        // collected above are not empty.
        throw new IllegalStateException(androidx.activity.o_2.f("Missing required properties:", missing));
    }

    public r_2(int kind) {
        this.c = kind;
    }

    @Override
    public final h_2[] createExtractors() {
        return e_2.b();
    }

    @Override
    public final g_2 fromBundle(Bundle bundle) {
        switch (this.c) {
            case 1:
                return an.e_2.b(bundle);
            default:
                return v_2.b(bundle);
        }
    }

    @Override
    public final void invoke(Object obj, m_2 flags) {
        a_2.i0((b_2) obj, flags);
    }
}
