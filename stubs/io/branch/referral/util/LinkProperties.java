/*
 * Stand-in for Branch's io.branch.referral.util.LinkProperties: the properties of the link that
 * opened the app (never one here).
 */
package io.branch.referral.util;

/**
 * Properties of a Branch link.
 */
public class LinkProperties {
}
