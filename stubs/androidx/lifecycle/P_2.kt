// Stand-in for Play Billing (not served): BillingFlowParams.SubscriptionUpdateParams, empty, under
// the short name the code uses (a merged class; kind 10). Not a lifecycle class.
package androidx.lifecycle

class P_2(val kind: Int)
