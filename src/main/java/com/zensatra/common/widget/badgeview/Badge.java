package com.zensatra.common.widget.badgeview;

/**
 * Badge a tab may carry. Nothing draws badges yet, so it has no members.
 */
public interface Badge {
}
