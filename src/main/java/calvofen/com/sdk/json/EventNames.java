/*
 * Wire names for socket messages and request kinds, kept as string constants so that code can
 * refer to a message type without repeating the literal. Most values are also subtype names in
 * Event's JSON table, so they are the strings found in the "type" property of incoming JSON. Some
 * values have no entry in that table. Those can be used as names but cannot be decoded into an
 * Event subclass.
 */
package calvofen.com.sdk.json;

public class EventNames {
    //translated name Websocket as 'OfferCreated'
    public final static String OFFER_CREATED = "OfferCreated";
    //translated name Websocket as 'ParticipantUpdated'
    public final static String PARTICIPANT_UPDATED = "ParticipantUpdated";
    //translated name Websocket as 'JoinConference'
    public final static String JOIN_CONFERENCE = "JoinConference";
    /**
     * Neither GrandType nor DeviceType is listed as a subtype name in Event.
     */
    public final static String GRAND_TYPE = "GrandType";
    public final static String DEVICE_TYPE = "DeviceType";
    //translated name Websocket as 'OwnConferenceCreatedEvent'
    public final static String OWN_CONFERENCE_CREATED = "OwnConferenceCreatedEvent";
    //translated name Websocket as 'QualityUpdated'
    public final static String QUALITY_UPDATED = "QualityUpdated";
    //translated name Websocket as 'ConferenceDestroyedPush'
    public final static String CONFERENCE_DESTROYED = "ConferenceDestroyedPush";
    //translated name Websocket as 'BroadcastEvent'
    public final static String BROADCAST_EVENT = "BroadcastEvent";
    //translated name Websocket as 'ConferenceMessageReceived'
    public final static String CONFERENCE_MESSAGE_RECEIVED = "ConferenceMessageReceived";
    //translated name Websocket as 'OwnProfileUpdatedEvent'
    public final static String OWN_PROFILE_UPDATED = "OwnProfileUpdatedEvent";
    //translated name Websocket as 'ConferenceStatusUpdated'
    public final static String CONFERENCE_UPDATED = "ConferenceStatusUpdated";

    /**
     * In this group, only UpdateProfile and UserLogoutEvent are subtype names in Event. The others
     * have no Event subclass mapped to them.
     */
    public final static String LOGIN = "Login";
    public final static String SOCIAL_LOGIN = "SocialLogin";
    public final static String RESET_PASSWORD = "ResetPassword";
    public final static String SIGN_UP = "SignUp";
    public final static String EMAIL = "Email";
    public final static String UPDATE_PASSWORD = "UpdatePassword";
    public final static String UPDATE_PROFILE = "UpdateProfile";
    public final static String UPDATE_PRESENCE = "UpdatePresence";
    /**
     * Differs from OWN_PROFILE_UPDATED by its missing "Event" suffix. Only
     * "OwnProfileUpdatedEvent" maps to OwnProfileUpdated in Event's table.
     */
    public final static String OWN_PROFILE = "OwnProfileUpdated";
    public final static String USER_LOG_OUT = "UserLogoutEvent";

    /**
     * UniqueUrl has no Event subtype. OwnExternalInvitationsSentEvent maps to
     * OwnExternalInvitationSentEvent.
     */
    public final static String UNIQUE_URL = "UniqueUrl";
    public final static String OWN_EXTERNAL_INVITATION = "OwnExternalInvitationsSentEvent";

    public final static String CONTACT_PROFILE_UPDATED = "ProfileUpdatedEvent";
    public final static String OWN_CONTACT_REMOVED = "OwnContactRemovedEvent";

    /**
     * GetContactEvent has no Event subtype. The rest of this block appears in Event's table, for
     * example "ContactsAddedEvent" maps to ContactAdded.
     */
    public final static String GET_CONTACT = "GetContactEvent";
    public final static String CONTACT_ADDED = "ContactsAddedEvent";
    public final static String MEETING_ADDED_OR_UPDATED = "MeetingAddedOrUpdatedEvent";
    public final static String MEETING_DELETED = "MeetingDeletedEvent";
    public final static String MEETING_EVENT_ADDED_OR_UPDATED = "MeetingEventAddedOrUpdatedEvent";
    public final static String BADGE_UPDATE_EVENT = "BadgeCounterUpdatedEvent";
    public final static String MEET_ACTIVITY_DELETED = "MeetActivityDeletedEvent";
    public final static String MEET_ACTIVITY_ADDED = "MeetActivityAddedEvent";
    public final static String MEET_ACTIVITY_UPDATED = "MeetActivityUpdatedEvent";
    public final static String MEET_READ_TIMESTAMP_UPDATED = "MeetingReadTimestampUpdatedEvent";
    public final static String INVITATION_RECEIVED = "InvitationReceivedEvent";
    public final static String TYPING_DETECTION = "TypingDetection";

    /**
     * ErrorEvent is not listed in Event's subtype table.
     */
    public final static String ERROR_EVENT = "ErrorEvent";

    /**
     * Decoded as ExternalAuthStateEvent, not as a class named after this string.
     */
    public final static String STATE_GENERATOR = "StateGeneratorEvent";

    public final static String FILE_DELETED = "FileDeletedEvent";
    /**
     * The constant is named FILE_ADDED, but the wire value is "FileSharedEvent", which Event maps
     * to FileAddedEvent.
     */
    public final static String FILE_ADDED = "FileSharedEvent";
    public final static String FILE_CONVERTED = "FileConvertedEvent";

    /**
     * The lowercase "s" must stay, because Event matches this exact string for PlayEmoSphere.
     */
    public final static String PLAY_EMO_SPHERE = "PlayEmosphere";

    /**
     * Maps to RecordingStatusUpdateEvent in Event.
     */
    public final static String RECORDING_STATUS_UPDATE = "RecordingStatusUpdated";

    /**
     * The constant names add "INVITATION", but the values do not; for example
     * "WhisperDeclinedEvent" maps to WhisperInvitationDeclined.
     */
    public final static String WHISPER_INVITATION_RECEIVED = "WhisperInvitationReceivedEvent";
    public final static String WHISPER_INVITATION_DECLINED = "WhisperDeclinedEvent";
    public final static String WHISPER_INVITATION_ACCEPTED = "WhisperAcceptedEvent";
    public final static String WHISPER_LEFT = "WhisperLeftEvent";

    //CONFERENCE INVITATION
    public final static String OWN_USER_INVITED = "OwnUserInvitedEvent";
    /**
     * These map to ConferenceUserAdded, ConferenceUserSwitch, OwnConferenceUserSwitch,
     * ConferenceEnded and PeerConnectionStatusUpdated in Event.
     */
    public final static String PARTICIPANT_ADDED = "ParticipantAdded";
    public final static String PARTICIPANT_SWITCH = "ParticipantSwitched";
    public final static String OWN_USER_SWITCH = "OwnParticipantSwitched";
    public final static String CONFERENCE_ENDED = "ConferenceEndedEvent";
    public final static String PEER_CONNECTION_UPDATED = "PeerConnectionStatusUpdatedEvent";
    public final static String RENEGOCIATION_ENDED = "RenegociationEnded";

    /**
     * The imperative names (Start, Change, Stop) and the past-tense ones (Started, Stopped,
     * Updated) are separate message types, each with its own Event subclass.
     */
    public final static String FILE_PRESENTATION_START = "FilePresentationStart";
    public final static String FILE_PRESENTATION_CHANGE = "FilePresentationChange";
    public final static String FILE_PRESENTATION_STOP = "FilePresentationStop";
    public final static String FILE_PRESENTATION_STARTED = "FilePresentationStarted";
    public final static String FILE_PRESENTATION_STOPPED = "FilePresentationStopped";
    public final static String FILE_PRESENTATION_UPDATED = "FilePresentationUpdated";
    public final static String USER_INVITED = "UserInvited";

    /**
     * Each video presentation name maps to the Event subclass of the same name.
     */
    public final static String VIDEO_PRESENTATION_STARTED = "VideoPresentationStarted";
    public final static String VIDEO_PRESENTATION_STOPPED = "VideoPresentationStopped";
    public final static String VIDEO_PRESENTATION_PLAY = "VideoPresentationPlay";
    public final static String VIDEO_PRESENTATION_SEEK = "VideoPresentationSeek";
    public final static String VIDEO_PRESENTATION_PAUSED = "VideoPresentationPaused";

    //Screenshare
    public final static String STOP_VIDEO = "StopVideoResponse";
    /**
     * StartVideoResponse and StopVideoResponse have no Event subtype. The two screen-sharing
     * responses do.
     */
    public final static String START_VIDEO = "StartVideoResponse";
    public final static String START_SCREENSHARE = "StartScreenSharingResponse";
    public final static String STOP_SCREENSHARE = "StopScreenSharingResponse";

    //SDK-CONFERENCE EVENTS
    public final static String SDK_CONFERENCE_CREATED = "SdkConferenceCreated";
    /**
     * SdkConferenceCreated, SdkConferenceEnded and ConferenceStats each map to the Event subclass
     * of the same name.
     */
    public final static String SDK_CONFERENCE_ENDED = "SdkConferenceEnded";
    public final static String CONFERENCE_STATS = "ConferenceStats";

}
