package dji.common.mission.intelligenthotpoint;

/** An execution update of the intelligent hotpoint mission. */
public class IntelligentHotpointMissionEvent {
}
