/*
 * Tests the scoreboard fragment inside a small host activity that records what the fragment
 * reports through its interaction listener. The fragment is built for three notes, and the notes
 * are answered one by one. Each note button's background tint is then mapped back to one of three
 * colour resources to read its state.
 */
package com.calretro.mezquite.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.calretro.mezquite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScoreboardFragmentTest {

    /** A host that keeps the last score the scoreboard reported. */
    public static class Host extends FragmentActivity implements ScoreboardFragment.OnFragmentInteractionListener {
        /**
         * -1 shows that no report has arrived yet.
         */
        int correct = -1;
        int maxNotes;

        @Override
        public void reportCorrect(int correct, int maxNotes) {
            this.correct = correct;
            this.maxNotes = maxNotes;
        }
    }

    @Test
    public void marksRightAndWrongNotesAndCountsARepeatedNoteOnce() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ScoreboardFragment board = ScoreboardFragment.newInstance(3);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, board).commitNow();

        board.markAnswer(true, 0);
        assertEquals(R.color.colorCorrect, tint(board, 0));
        // The second answer on note 0 tints it wrong. Yet the count still includes its first
        // correct answer once, so notes 0 and 2 give 2 of 3.
        board.markAnswer(true, 0);
        assertEquals(R.color.colorWrong, tint(board, 0));
        board.markAnswer(false, 1);
        board.markAnswer(true, 2);
        assertEquals(R.color.colorWrong, tint(board, 1));
        assertEquals(R.color.colorCorrect, tint(board, 2));
        assertEquals(2, host.correct);
        assertEquals(3, host.maxNotes);

        // Resetting restores the normal tint and sets the fragment's own count back to zero.
        board.resetScoreBoard();
        assertEquals(R.color.colorNormal, tint(board, 2));
        assertEquals(0, board.mCorrectNotes);
    }

    /** The colour resource whose value tints the note's button. */
    private static int tint(ScoreboardFragment board, int note) {
        // findViewById(note) relies on the note buttons using their note index as view id. If the
        // tint matches none of the three colours, the method returns 0.
        int color = ViewCompat.getBackgroundTintList(board.getView().findViewById(note)).getDefaultColor();
        for (int res : new int[] {R.color.colorCorrect, R.color.colorWrong, R.color.colorNormal}) {
            if (board.getResources().getColor(res) == color) return res;
        }
        return 0;
    }
}
