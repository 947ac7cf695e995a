/*
 * Sound pool load listener for the touch view. It clears the hint on buttons whose sounds are now
 * loaded, then recomputes whether any hint remains.
 */
package app.ui;

import android.media.SoundPool;

import com.calretro.mezquite.activities.MultitouchView;

import com.calretro.mezquite.utils.NoteUtils;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    public final MultitouchView view;

    public SoundLoadListener(MultitouchView view) {
        this.view = view;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int soundId, int status) {

        int indexSound = 0;
        // Scans the 47 stored sound IDs; indexSound is one more than the matching position, or 0
        // when none matches, so a match at position 4 gives 5.
        for (int i = 0; i < 47; i++) {
            if (view.soundIds[i] == soundId) {
                indexSound = (i + 1);
                break;
            }
        }
        // asocia el indice de sonido a un botón y asigna falso al que aun no carga
        for (int i = 0; i < 34; i++) {
            // With indexSound 5, a button whose note maps to sound index 3 loses its hint, while
            // one mapping to 5 keeps it.
            if (NoteUtils.getSoundFileIDIndexFromNote(NoteUtils.getNoteAbcFromButton(i, view.tuning, true)) < indexSound) {
                view.buttonHinted[i] = false;
            }
        }
        view.showHints = false;
        // showHints is reset and then ends true if at least one of the 34 buttons is still hinted.
        for (int i = 0; i < 34; i++) {
            if (view.buttonHinted[i]) {
                view.showHints = true;
            }
        }

        // postInvalidate queues the redraw through the view's message queue, so it works from
        // whatever thread delivers this callback.
        view.postInvalidate();
    }
}
