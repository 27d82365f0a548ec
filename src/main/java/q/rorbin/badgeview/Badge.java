package q.rorbin.badgeview;

/**
 * A badge (a number, a short text or a dot) drawn on a target view.
 */
public interface Badge {

    /** Kept by a badge for dragging; no caller drags a badge, so it is never called back. */
    interface OnDragStateChangedListener {
    }
}
