package app.music;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

/**
 * Maps each regex match to its matched text, for numberAt.
 */
public final class NoteTextMapper implements Function1<MatchResult, String> {
    public static final NoteTextMapper INSTANCE = new NoteTextMapper();

    @Override
    public final String invoke(MatchResult match) {
        return match.getValue();
    }
}
