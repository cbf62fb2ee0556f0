/*
 * Root type for JSON messages. Jackson reads the "type" property and uses the name table below to
 * choose the concrete subclass to build.
 */
package calvofen.com.sdk.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import calvofen.com.sdk.events.success.ConferenceUpdated;
import calvofen.com.sdk.events.success.RenegociationEndedEvent;

/**
 * The type id is a logical name held in a "type" property of the object itself. For example,
 * {"type":"FileSharedEvent", ...} is read as a FileAddedEvent. When writing, Jackson emits the
 * same name into "type". A name missing from the table is reported by Jackson as an error unless
 * the mapper is configured otherwise, so every new subclass needs an entry here.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        // The names are wire strings and often differ from the class names. "StateGeneratorEvent"
        // maps to ExternalAuthStateEvent, "ParticipantSwitched" to ConferenceUserSwitch,
        // "BadgeCounterUpdatedEvent" to BadgeUpdatedEvent and "ConferenceStatusUpdated" to
        // ConferenceUpdated. Matching is exact and case-sensitive, so "PlayEmosphere" would not
        // match "PlayEmoSphere". Many of these strings are also declared in EventNames.
        @JsonSubTypes.Type(name = "OfferCreated", value = OfferCreated.class),
        @JsonSubTypes.Type(name = "QualityUpdated", value = QualityUpdated.class),
        @JsonSubTypes.Type(name = "ConferenceMessageReceived", value = ConferenceMessageReceived.class),
        @JsonSubTypes.Type(name = "BroadcastEvent", value = BroadcastEvent.class),
        @JsonSubTypes.Type(name = "ConferenceDestroyedPush", value = ConferenceDestroyedPush.class),
        @JsonSubTypes.Type(name = "ParticipantUpdated", value = ParticipantUpdated.class),
        @JsonSubTypes.Type(name = "OwnConferenceCreatedEvent", value = OwnConferenceCreated.class),
        @JsonSubTypes.Type(name = "OwnProfileUpdatedEvent", value = OwnProfileUpdated.class),
        @JsonSubTypes.Type(name = "UserLogoutEvent", value = UserLogoutEvent.class),
        @JsonSubTypes.Type(name = "OwnExternalInvitationsSentEvent", value = OwnExternalInvitationSentEvent.class),
        @JsonSubTypes.Type(name = "UpdateProfile", value = UpdateProfileEvent.class),
        @JsonSubTypes.Type(name = "ProfileUpdatedEvent", value = ProfileUpdatedEvent.class),
        @JsonSubTypes.Type(name = "OwnContactRemovedEvent", value = OwnContactRemovedEvent.class),
        @JsonSubTypes.Type(name = "MeetingAddedOrUpdatedEvent", value = MeetingAddedOrUpdatedEvent.class),
        @JsonSubTypes.Type(name = "MeetingDeletedEvent", value = MeetingDeletedEvent.class),
        @JsonSubTypes.Type(name = "FileDeletedEvent", value = FileDeletedEvent.class),
        @JsonSubTypes.Type(name = "FileSharedEvent", value = FileAddedEvent.class),
        @JsonSubTypes.Type(name = "BadgeCounterUpdatedEvent", value = BadgeUpdatedEvent.class),
        @JsonSubTypes.Type(name = "MeetActivityAddedEvent", value = MeetActivityAddedEvent.class),
        @JsonSubTypes.Type(name = "MeetActivityUpdatedEvent", value = MeetActivityUpdatedEvent.class),
        @JsonSubTypes.Type(name = "InvitationReceivedEvent", value = InvitationReceivedEvent.class),
        @JsonSubTypes.Type(name = "MeetActivityDeletedEvent", value = MeetActivityDeletedEvent.class),
        @JsonSubTypes.Type(name = "MeetingEventAddedOrUpdatedEvent", value = MeetingEventAddedOrUpdatedEvent.class),
        @JsonSubTypes.Type(name = "MeetingReadTimestampUpdatedEvent", value = MeetingReadTimeStampUpdatedEvent.class),
        @JsonSubTypes.Type(name = "TypingDetection", value = TypingDetection.class),
        @JsonSubTypes.Type(name = "RecordingStatusUpdated", value = RecordingStatusUpdateEvent.class),
        @JsonSubTypes.Type(name = "StateGeneratorEvent", value = ExternalAuthStateEvent.class),
        @JsonSubTypes.Type(name = "WhisperAcceptedEvent", value = WhisperInvitationAccepted.class),
        @JsonSubTypes.Type(name = "WhisperDeclinedEvent", value = WhisperInvitationDeclined.class),
        @JsonSubTypes.Type(name = "WhisperLeftEvent", value = WhisperLeft.class),
        @JsonSubTypes.Type(name = "WhisperInvitationReceivedEvent", value = WhisperInvitationReceived.class),
        @JsonSubTypes.Type(name = "FilePresentationChange", value = FilePresentationChange.class),
        @JsonSubTypes.Type(name = "FilePresentationStart", value = FilePresentationStart.class),
        @JsonSubTypes.Type(name = "FilePresentationStop", value = FilePresentationStop.class),
        @JsonSubTypes.Type(name = "FilePresentationUpdated", value = FilePresentationUpdated.class),
        @JsonSubTypes.Type(name = "FilePresentationStarted", value = FilePresentationStarted.class),
        @JsonSubTypes.Type(name = "FilePresentationStopped", value = FilePresentationStopped.class),
        @JsonSubTypes.Type(name = "PlayEmosphere", value = PlayEmoSphere.class),
        @JsonSubTypes.Type(name = "OwnUserInvitedEvent", value = OwnUserInvited.class),
        @JsonSubTypes.Type(name = "UserInvited", value = UserInvited.class),
        @JsonSubTypes.Type(name = "ConferenceEndedEvent", value = ConferenceEnded.class),
        @JsonSubTypes.Type(name = "ParticipantSwitched", value = ConferenceUserSwitch.class),
        @JsonSubTypes.Type(name = "ParticipantAdded", value = ConferenceUserAdded.class),
        @JsonSubTypes.Type(name = "OwnParticipantSwitched", value = OwnConferenceUserSwitch.class),
        @JsonSubTypes.Type(name = "FileConvertedEvent", value = FileConverted.class),
        @JsonSubTypes.Type(name = "ContactsAddedEvent", value = ContactAdded.class),
        @JsonSubTypes.Type(name = "PeerConnectionStatusUpdatedEvent", value = PeerConnectionStatusUpdated.class),
        @JsonSubTypes.Type(name = "SdkConferenceCreated", value = SdkConferenceCreated.class),
        @JsonSubTypes.Type(name = "SdkConferenceEnded", value = SdkConferenceEnded.class),
        @JsonSubTypes.Type(name = "ConferenceStats", value = ConferenceStats.class),
        @JsonSubTypes.Type(name = "ConferenceStatusUpdated", value = ConferenceUpdated.class),
        @JsonSubTypes.Type(name = "RenegociationEnded", value = RenegociationEndedEvent.class),
        @JsonSubTypes.Type(name = "StartScreenSharingResponse", value = StartScreenSharingResponse.class),
        @JsonSubTypes.Type(name = "StopScreenSharingResponse", value = StopScreenSharingResponse.class),
        @JsonSubTypes.Type(name = "VideoPresentationStarted", value = VideoPresentationStarted.class),
        @JsonSubTypes.Type(name = "VideoPresentationStopped", value = VideoPresentationStopped.class),
        @JsonSubTypes.Type(name = "VideoPresentationPlay", value = VideoPresentationPlay.class),
        @JsonSubTypes.Type(name = "VideoPresentationPaused", value = VideoPresentationPaused.class),
        @JsonSubTypes.Type(name = "VideoPresentationSeek", value = VideoPresentationSeek.class)
})
public abstract class Event {
    // The simple class name, used as a log tag and kept out of JSON.
    @JsonIgnore
    public static final String TAG = Event.class.getSimpleName();

    // Ignored so that Jackson does not serialize this getter as a "type" property next to the type
    // id, which uses the same key.
    @JsonIgnore
    abstract public String getType();
}
