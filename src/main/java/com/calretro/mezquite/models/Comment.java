package com.calretro.mezquite.models;

import java.io.Serializable;

/**
 * A comment on a song, kept in CommentActivity's saved state under "comment".
 */
public class Comment implements Serializable {
}
