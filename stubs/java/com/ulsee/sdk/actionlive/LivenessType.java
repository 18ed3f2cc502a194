// Stand-in for the ULSee action-liveness SDK (com.ulsee.sdk.actionlive.LivenessType):
// the actions the liveness check can ask for.
package com.ulsee.sdk.actionlive;

public enum LivenessType {
    LivenessTypeNone,
    LivenessTypeBlink,
    LivenessTypeMouthOpen,
    LivenessTypeNod,
    LivenessTypeHeadTurnLeft,
    LivenessTypeHeadTurnRight
}
