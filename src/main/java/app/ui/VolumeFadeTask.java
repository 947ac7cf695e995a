/*
 * Timer task that fades out released sounds in the touch view. Each run lowers by 0.25 the volume
 * of every button (34) and slot (10) marked as pending release. When a volume has reached 0, it
 * stops the stream, restores the volume to 1 and clears the mark. The view's pending flags,
 * volumes and stream IDs are shared state that this task reads and writes on the timer thread.
 */
package app.ui;

import com.calretro.mezquite.activities.MultitouchView;

import java.util.TimerTask;

/**
 * {@link TimerTask} interno para el desvanecer los sonidos.
 */
public final class VolumeFadeTask extends TimerTask {
    public final MultitouchView view;

    public VolumeFadeTask(MultitouchView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        MultitouchView multitouchView = view;
        // process buttons
        for (int i = 0; i < 34; i++) {

            // Starting from 1.0, four runs set 0.75, 0.5, 0.25 and 0.0, and the fifth, finding 0,
            // stops the stream, so a fade takes five runs.
            if (multitouchView.buttonReleasePending[i]) {
                // volumen mayor a 0
                if (multitouchView.buttonVolume[i] > 0.f) {
                    // baja un poco mas el volumen
                    multitouchView.buttonVolume[i] -= 0.25f;
                    multitouchView.soundPool.setVolume(multitouchView.streamIds[i], multitouchView.buttonVolume[i], multitouchView.buttonVolume[i]);
                } else {
                    // resetea el volumen y para el sonido
                    multitouchView.buttonVolume[i] = 1.f;

                    // The volume was reset to 1 just above, so the next fade on this button starts
                    // again from full.
                    multitouchView.soundPool.stop(multitouchView.streamIds[i]);
                    multitouchView.buttonReleasePending[i] = false;
                }
            }
        }
        // process slots
        for (int i = 0; i < 10; i++) {
            // Slots follow the same five-run fade, using their own volumes and stream IDs.
            if (multitouchView.slotReleasePending[i]) {
                if (multitouchView.slotVolume[i] > 0.f) {
                    multitouchView.slotVolume[i] -= 0.25f;
                    multitouchView.soundPool.setVolume(multitouchView.slotStreamIds[i], multitouchView.slotVolume[i], multitouchView.slotVolume[i]);
                } else {
                    multitouchView.slotVolume[i] = 1.f;
                    multitouchView.soundPool.stop(multitouchView.slotStreamIds[i]);
                    multitouchView.slotReleasePending[i] = false;
                }

            }
        }
    }
}
