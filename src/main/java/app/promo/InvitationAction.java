/*
 * Two invitation events whose toString returns a fixed label rather than the constant name.
 */
package app.promo;

public enum InvitationAction {
    CLICK("click"),
    INVITATION_ACCEPTED("invitationAccept");
    public String label;

    InvitationAction(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return label;
    }
}
