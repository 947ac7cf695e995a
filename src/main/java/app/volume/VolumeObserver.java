/*
 * Reacts to content change notifications by mirroring the music stream's volume, as a fraction
 * from 0 to 1, into a global session and its audio channels. onChange reads the current level.
 * Only when that level differs from the last stored value does it record it and push it on.
 * Pushing sets the session's volume and fills in the default registry if none is set. It then
 * calls setDeviceVolume by reflection on each registered channel's publisher target.
 */
package app.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import app.bridge.ReflectionUtil;
import app.data.GlobalSession;
import app.data.SongLibrary;
import app.session.AudioChannel;
import app.splitinstall.VolumeLimiter;

import java.util.Collections;
import java.util.Iterator;

public final class VolumeObserver extends ContentObserver {

    public final AudioManager audioManager;
    public final Context context;
    /**
     * This starts at 0, so a first change that still reads 0 pushes nothing.
     */
    public float lastVolume;
    public final VolumeLimiter volumeSettings;
    /**
     * The constructor only accepts a GlobalSession here, which the cast in pushVolume relies on.
     */
    public final SessionEventListener volumeTarget;

    public VolumeObserver(Handler handler, Context context, VolumeLimiter volumeSettings,
                          GlobalSession volumeTarget) {
        super(handler);
        this.context = context;
        this.volumeTarget = volumeTarget;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.volumeSettings = volumeSettings;
    }

    /**
     * Computes current divided by max; for example, 7 of 15 gives about 0.467.
     */
    public final float readVolume() {
        float ratio = 0f;

        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // A zero maximum or a muted stream yields 0 and also avoids dividing by zero.
        if (max > 0 && current > 0) {
            ratio = current / (float) max;
            // The ratio is capped at 1 in case current exceeds max.
            if (ratio > 1f) {
                ratio = 1f;
            }
        }

        return ratio;
    }

    public final void pushVolume() {
        SessionEventListener target = volumeTarget;
        float volume = lastVolume;
        GlobalSession session = (GlobalSession) target;
        session.volume = volume;
        // A session without a registry falls back to the shared SongLibrary instance before the
        // loop reads its channels.
        if (session.registry == null) {
            session.registry = SongLibrary.INSTANCE;
        }
        // Forward the new volume to every registered channel.
        for (Iterator<?> iterator = Collections.unmodifiableCollection(session.registry.channels).iterator(); iterator.hasNext();) {
            AudioChannel channel = (AudioChannel) iterator.next();
            // Each channel receives the same float volume.
            ReflectionUtil.invokeMethod(channel.publisher.getTarget(), "setDeviceVolume", volume);
        }
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);

        float newVolume = readVolume();
        // This is an exact float comparison, so any difference at all, however small, triggers a
        // push.
        boolean changed = newVolume != lastVolume;
        if (changed) {
            lastVolume = newVolume;
            pushVolume();
        }
    }
}
