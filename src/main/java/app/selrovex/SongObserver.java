package app.selrovex;

/**
 * Watches the song that MultitouchView plays: its step count, the player's presses and its end.
 */
public interface SongObserver {

    void onSongCountChanged(int songCount);

    void onMissingNotes();

    void fingerButtonPressed(int button);

    void currentSongFingerButtonPressed();

    void showEndShowcase();
}
