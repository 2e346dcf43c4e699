/*
 * Holds a three-level message tree for the protocol buffer lite runtime, with parsing and writing
 * for each level. A Reply holds five strings and a list of Sections. Each Section holds a label
 * and a list of Items, and each Item holds many strings plus an optional Metadata and an optional
 * Thumbnail. Reading starts at Reply.parseFrom, which drives Reply's MERGE_FROM_STREAM loop; that
 * loop reads each nested Section through Section's parser, and each Section reads its Items the
 * same way. Writing runs the other way: writeTo emits every non-empty string and every present
 * sub-message by field number, and getSerializedSize adds up those same bytes and caches the
 * total. Each message type builds a frozen default instance in its static block, and getters,
 * builders and parsers start from it.
 */
package app.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Top of the tree. It has string fields 1 to 5 and a repeated Section field 6. Parsing fills a
 * private instance through dynamicMethod, and writing walks the fields in ascending number order.
 */
public final class Reply extends GeneratedMessageLite<Reply, Reply.ReplyBuilder> implements MessageLiteOrBuilder {
    /**
     * Shared empty Reply, set once in the static block and frozen there. GET_DEFAULT_INSTANCE, the
     * parser and the builder all start from this object, so it must never be changed after the
     * static block runs.
     */
    private static final Reply DEFAULT_INSTANCE;
    /**
     * Created lazily under a lock in GET_PARSER. It is volatile so that a thread which sees the
     * non-null value also sees a fully built parser.
     */
    private static volatile Parser<Reply> PARSER;
    /**
     * Combined by OR with the other message's value during a merge in VISIT. No other step in this
     * class sets it.
     */
    private int bits;
    /**
     * Every string field starts as the empty string rather than null, so getters never return
     * null. An empty value counts as unset and is left out by writeTo and getSerializedSize.
     */
    private String name_ = "";
    private String kind_ = "";
    private String url_ = "";
    private String summary_ = "";
    private String hint_ = "";
    /**
     * Starts as the shared empty list. MERGE_FROM_STREAM swaps in a mutable copy before the first
     * add, and MAKE_IMMUTABLE freezes whatever list is held at that point.
     */
    private Internal.ProtobufList<Section> items_ = emptyProtobufList();

    /**
     * Private, so instances come only from the static block, NEW_MUTABLE_INSTANCE, or parsing
     * through the parser.
     */
    private Reply() {
    }

    /**
     * Middle level of the tree. It has a string label as field 1 and a repeated Item field 2, and
     * it is read and written the same way as Reply but one level down.
     */
    public static final class Section extends GeneratedMessageLite<Section, Section.SectionBuilder> implements MessageLiteOrBuilder {
        /**
         * Frozen empty Section that parsing and building start from. Reply's MERGE_FROM_STREAM
         * reaches it through Section.parser().
         */
        private static final Section DEFAULT_INSTANCE;
        private static volatile Parser<Section> PARSER;
        /**
         * Merged by OR in VISIT only when the merge visitor is in use.
         */
        private int bits;
        private String label_ = "";
        /**
         * Shared empty list until the first field-2 record arrives. Items stay in wire order
         * because each one is appended.
         */
        private Internal.ProtobufList<Item> parts_ = emptyProtobufList();

        private Section() {
        }

        /**
         * Leaf record with string fields 1 to 18, 21 to 23, 26 to 63 and 67 to 72, plus message
         * fields 17 and 20. Field numbers 19, 24, 25 and 64 to 66 are neither written nor kept, so
         * a record carrying them loses those values after a parse.
         */
        public static final class Item extends GeneratedMessageLite<Item, Item.ItemBuilder> implements MessageLiteOrBuilder {
            private static final Item DEFAULT_INSTANCE;
            private static volatile Parser<Item> PARSER;
            /**
             * Null means field 17 is absent. getMetadata hides the null behind the default
             * instance, but writeTo tests the field itself, so an empty Metadata that was actually
             * read is still written out.
             */
            private Metadata metadata_;
            /**
             * Null means field 20 is absent. It is handled exactly like metadata_: getThumbnail
             * falls back to the default instance, and writeTo checks for null.
             */
            private Thumbnail thumbnail_;
            /**
             * Field 1. Like every string here it is written only when non-empty, so "" and a field
             * that was never sent look the same after a round trip.
             */
            private String token_ = "";
            private String title_ = "";
            private String description_ = "";
            private String author_ = "";
            private String source_ = "";
            private String category_ = "";
            private String image_ = "";
            private String link_ = "";
            private String caption_ = "";
            private String footer_ = "";
            private String header_ = "";
            private String badge_ = "";
            private String color_ = "";
            private String tagline_ = "";
            private String label_ = "";
            private String subheader_ = "";
            private String promoText_ = "";
            private String timestamp_ = "";
            private String shareUrl_ = "";
            private String iconUrl_ = "";
            private String ctaText_ = "";
            private String ctaLink_ = "";
            private String trackingCode_ = "";
            private String region_ = "";
            private String language_ = "";
            private String locale_ = "";
            private String videoUrl_ = "";
            private String audioUrl_ = "";
            private String coverUrl_ = "";
            private String previewUrl_ = "";
            private String sectionName_ = "";
            private String relatedKey_ = "";
            private String rating_ = "";
            private String duration_ = "";
            private String publisher_ = "";
            private String genre_ = "";
            private String seriesName_ = "";
            private String edition_ = "";
            private String version_ = "";
            private String platform_ = "";
            private String storeName_ = "";
            private String price_ = "";
            private String currency_ = "";
            private String discount_ = "";
            private String expiry_ = "";
            private String ageRating_ = "";
            private String reviewSummary_ = "";
            private String trailerUrl_ = "";
            private String releaseDate_ = "";
            private String studio_ = "";
            private String director_ = "";
            private String cast_ = "";
            private String origin_ = "";
            private String episode_ = "";
            private String season_ = "";
            private String tagsLine_ = "";
            private String notes_ = "";
            private String extra_ = "";
            private String warning_ = "";
            private String summaryShort_ = "";
            private String slogan_ = "";
            private String accent_ = "";
            private String footerNote_ = "";
            private String sortOrder_ = "";

            /**
             * Private; instances come from NEW_MUTABLE_INSTANCE, the parser or the static block.
             */
            private Item() {
            }

            /**
             * Sub-message made only of strings, fields 1 to 10, held by Item as field 17. It has
             * no lists, so MAKE_IMMUTABLE has nothing to freeze.
             */
            public static final class Metadata extends GeneratedMessageLite<Metadata, Metadata.MetadataBuilder> implements MessageLiteOrBuilder {
                /**
                 * Frozen empty Metadata returned by Item.getMetadata when field 17 was never read.
                 */
                private static final Metadata DEFAULT_INSTANCE;
                private static volatile Parser<Metadata> PARSER;
                /**
                 * Field 1 on the wire, tag 10. The other nine strings follow in declaration order
                 * as fields 2 to 10.
                 */
                private String key_ = "";
                private String value_ = "";
                private String type_ = "";
                private String scope_ = "";
                private String group_ = "";
                private String unit_ = "";
                private String format_ = "";
                private String provider_ = "";
                private String model_ = "";
                private String attribute_ = "";

                private Metadata() {
                }

                /**
                 * Returns the stored string, "" when unset, never null.
                 */
                public String getKey() {
                    return this.key_;
                }

                public String getValue() {
                    return this.value_;
                }

                public String getType() {
                    return this.type_;
                }

                public String getScope() {
                    return this.scope_;
                }

                public String getGroup() {
                    return this.group_;
                }

                public String getUnit() {
                    return this.unit_;
                }

                public String getFormat() {
                    return this.format_;
                }

                public String getProvider() {
                    return this.provider_;
                }

                public String getModel() {
                    return this.model_;
                }

                public String getAttribute() {
                    return this.attribute_;
                }

                /**
                 * Writes the non-empty fields in ascending field order, each as tag, length, then
                 * UTF-8 bytes. For example, key "ab" alone produces four bytes: tag 10, length 2
                 * and the two characters. The byte count must agree with getSerializedSize,
                 * because a parent writing this as a sub-message uses that size as the length
                 * prefix.
                 */
                @Override
                public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
                    if (!this.key_.isEmpty()) {
                        codedOutputStream.writeString(1, getKey());
                    }
                    if (!this.value_.isEmpty()) {
                        codedOutputStream.writeString(2, getValue());
                    }
                    if (!this.type_.isEmpty()) {
                        codedOutputStream.writeString(3, getType());
                    }
                    if (!this.scope_.isEmpty()) {
                        codedOutputStream.writeString(4, getScope());
                    }
                    if (!this.group_.isEmpty()) {
                        codedOutputStream.writeString(5, getGroup());
                    }
                    if (!this.unit_.isEmpty()) {
                        codedOutputStream.writeString(6, getUnit());
                    }
                    if (!this.format_.isEmpty()) {
                        codedOutputStream.writeString(7, getFormat());
                    }
                    if (!this.provider_.isEmpty()) {
                        codedOutputStream.writeString(8, getProvider());
                    }
                    if (!this.model_.isEmpty()) {
                        codedOutputStream.writeString(9, getModel());
                    }
                    if (!this.attribute_.isEmpty()) {
                        codedOutputStream.writeString(10, getAttribute());
                    }
                }

                /**
                 * Adds the encoded size of every non-empty field, using the same conditions as
                 * writeTo so that the length prefix written by a parent matches the bytes that
                 * follow.
                 */
                @Override
                public int getSerializedSize() {
                    // A cached size of -1 means not yet computed. After the first call the cached
                    // value is returned, so changing a field after sizing would leave a stale
                    // length.
                    if (this.memoizedSerializedSize != -1) {
                        return this.memoizedSerializedSize;
                    }
                    // Folds fields 1 to 3 into one expression with the same effect as three
                    // separate ifs. With key "ab" and value "xyz" it gives 4 + 5 = 9, and type
                    // adds nothing while empty.
                    int size = ((!this.key_.isEmpty() ? 0 + CodedOutputStream.computeStringSize(1, getKey()) : 0) + (!this.value_.isEmpty() ? CodedOutputStream.computeStringSize(2, getValue()) : 0)) + (!this.type_.isEmpty() ? CodedOutputStream.computeStringSize(3, getType()) : 0);
                    if (!this.scope_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(4, getScope());
                    }
                    if (!this.group_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(5, getGroup());
                    }
                    if (!this.unit_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(6, getUnit());
                    }
                    if (!this.format_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(7, getFormat());
                    }
                    if (!this.provider_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(8, getProvider());
                    }
                    if (!this.model_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(9, getModel());
                    }
                    if (!this.attribute_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(10, getAttribute());
                    }
                    // Caches the total. The instance must not change after this point.
                    this.memoizedSerializedSize = size;
                    return size;
                }

                /**
                 * Shared frozen empty instance; Item.getMetadata uses it in place of null.
                 */
                public static Metadata getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }

                /**
                 * Asks the default instance for its parser, which goes through GET_PARSER and so
                 * creates the parser at most once.
                 */
                public static Parser<Metadata> parser() {
                    return DEFAULT_INSTANCE.getParserForType();
                }

                /**
                 * Single dispatch point used by the lite runtime for merging, parsing, freezing
                 * and creating instances. obj and obj2 mean different things per case: visitor and
                 * other message in VISIT, stream and extension registry in MERGE_FROM_STREAM.
                 */
                @Override
                protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
                    boolean done = false;
                    boolean z = true;
                    switch (methodToInvoke) {
                        // Any non-null result tells the runtime the message is initialized. There
                        // are no required fields, so every instance passes.
                        case IS_INITIALIZED:
                            return DEFAULT_INSTANCE;
                        // Hands each field pair to the visitor along with a has-value flag for
                        // both sides, where has-value means non-empty. With the merge visitor, a
                        // non-empty value from the other message replaces this one and an empty
                        // one keeps the current value.
                        case VISIT:
                            Visitor visitor = (Visitor) obj;
                            Metadata metadata2 = (Metadata) obj2;
                            // The flag z becomes false when key_ is empty, which is the same test
                            // the later lines write inline.
                            String str = this.key_;
                            if (this.key_.isEmpty()) {
                                z = false;
                            }
                            this.key_ = visitor.visitString(z, str, !metadata2.key_.isEmpty(), metadata2.key_);
                            this.value_ = visitor.visitString(!this.value_.isEmpty(), this.value_, !metadata2.value_.isEmpty(), metadata2.value_);
                            this.type_ = visitor.visitString(!this.type_.isEmpty(), this.type_, !metadata2.type_.isEmpty(), metadata2.type_);
                            this.scope_ = visitor.visitString(!this.scope_.isEmpty(), this.scope_, !metadata2.scope_.isEmpty(), metadata2.scope_);
                            this.group_ = visitor.visitString(!this.group_.isEmpty(), this.group_, !metadata2.group_.isEmpty(), metadata2.group_);
                            this.unit_ = visitor.visitString(!this.unit_.isEmpty(), this.unit_, !metadata2.unit_.isEmpty(), metadata2.unit_);
                            this.format_ = visitor.visitString(!this.format_.isEmpty(), this.format_, !metadata2.format_.isEmpty(), metadata2.format_);
                            this.provider_ = visitor.visitString(!this.provider_.isEmpty(), this.provider_, !metadata2.provider_.isEmpty(), metadata2.provider_);
                            this.model_ = visitor.visitString(!this.model_.isEmpty(), this.model_, !metadata2.model_.isEmpty(), metadata2.model_);
                            this.attribute_ = visitor.visitString(!this.attribute_.isEmpty(), this.attribute_, !metadata2.attribute_.isEmpty(), metadata2.attribute_);
                            MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                            return this;
                        // Reads tag after tag from the CodedInputStream in obj until tag 0 (end of
                        // input) or an end-group tag stops the loop. Each known tag overwrites its
                        // field, so when a field repeats in the input, the last occurrence wins.
                        case MERGE_FROM_STREAM:
                            while (!done) {
                                try {
                                    int readTag = ((CodedInputStream) obj).readTag();
                                    // Each tag is the field number times 8 plus wire type 2
                                    // (length-delimited). For example, 10 is field 1 and 82 is
                                    // field 10, attribute.
                                    switch (readTag) {
                                        case 0:
                                            // end of input
                                            done = true;
                                            break;
                                        case 10:
                                            // readStringRequireUtf8 rejects bytes that are not
                                            // valid UTF-8 by throwing
                                            // InvalidProtocolBufferException, which the catch
                                            // below rewraps.
                                            this.key_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                            break;
                                        case 18:
                                            this.value_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                            break;
                                        case 26:
                                            this.type_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                            break;
                                        case 34:
                                            this.scope_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                            break;
                                        case 42:
                                            this.group_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                            break;
                                        case 50:
                                            this.unit_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                            break;
                                        case 58:
                                            this.format_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                            break;
                                        case 66:
                                            this.provider_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                            break;
                                        case 74:
                                            this.model_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                            break;
                                        case 82:
                                            this.attribute_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                            break;
                                        // Unknown fields are skipped and dropped, not kept.
                                        // skipField returns false only for an end-group tag, and
                                        // that also ends the loop.
                                        default:
                                            if (!((CodedInputStream) obj).skipField(readTag)) {
                                                done = true;
                                            }
                                            break;
                                    }
                                } catch (InvalidProtocolBufferException e) {
                                    throw new RuntimeException(e.setUnfinishedMessage(this));
                                } catch (IOException e2) {
                                    throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                                }
                            }
                            break;
                        // Double-checked locking: the lock is taken only while PARSER is still
                        // null, and the second check stops two threads from each building a
                        // parser.
                        case GET_PARSER:
                            if (PARSER == null) {
                                synchronized (Metadata.class) {
                                    if (PARSER == null) {
                                        // The parser creates fresh instances from DEFAULT_INSTANCE
                                        // and fills them through MERGE_FROM_STREAM.
                                        PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    }
                                }
                            }
                            return PARSER;
                        // Only immutable strings are held here, so there is nothing to freeze.
                        case MAKE_IMMUTABLE:
                            return null;
                        case NEW_MUTABLE_INSTANCE:
                            // New blank instance for the runtime to fill, for example while
                            // parsing or building.
                            return new Metadata();
                        case NEW_BUILDER:
                            return new MetadataBuilder();
                        case GET_DEFAULT_INSTANCE:
                            return DEFAULT_INSTANCE;
                        default:
                            throw new UnsupportedOperationException();
                    }
                    // Reached only after the MERGE_FROM_STREAM loop ends, because every other case
                    // returns or throws.
                    return DEFAULT_INSTANCE;
                }

                static {
                    // The field is assigned before makeImmutable runs, because makeImmutable
                    // dispatches MAKE_IMMUTABLE through dynamicMethod on this same object.
                    Metadata metadata = new Metadata();
                    DEFAULT_INSTANCE = metadata;
                    metadata.makeImmutable();
                }

                /**
                 * Its constructor is private and passes the frozen default instance to the library
                 * base class, which builds from there. No setters are declared in this class.
                 */
                public static final class MetadataBuilder extends GeneratedMessageLite.Builder<Metadata, MetadataBuilder> implements MessageLiteOrBuilder {
                    private MetadataBuilder() {
                        super(Metadata.DEFAULT_INSTANCE);
                    }
                }
            }

            /**
             * Five string fields, numbers 1 to 5, nested inside an Item as field 20.
             */
            public static final class Thumbnail extends GeneratedMessageLite<Thumbnail, Thumbnail.ThumbnailBuilder> implements MessageLiteOrBuilder {
                /**
                 * Frozen empty Thumbnail returned by Item.getThumbnail when field 20 is absent.
                 */
                private static final Thumbnail DEFAULT_INSTANCE;
                private static volatile Parser<Thumbnail> PARSER;
                /**
                 * Field 1, tag 10. The four strings after it are fields 2 to 5.
                 */
                private String url_ = "";
                private String mimeType_ = "";
                private String hash_ = "";
                private String dimensions_ = "";
                private String minVersion_ = "";

                private Thumbnail() {
                }

                /**
                 * Returns "" when unset, never null.
                 */
                public String getUrl() {
                    return this.url_;
                }

                public String getMimeType() {
                    return this.mimeType_;
                }

                public String getHash() {
                    return this.hash_;
                }

                public String getDimensions() {
                    return this.dimensions_;
                }

                public String getMinVersion() {
                    return this.minVersion_;
                }

                /**
                 * Writes each non-empty string in field order 1 to 5. For example, url "x" alone
                 * gives three bytes: tag 10, length 1 and the character.
                 */
                @Override
                public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
                    if (!this.url_.isEmpty()) {
                        codedOutputStream.writeString(1, getUrl());
                    }
                    if (!this.mimeType_.isEmpty()) {
                        codedOutputStream.writeString(2, getMimeType());
                    }
                    if (!this.hash_.isEmpty()) {
                        codedOutputStream.writeString(3, getHash());
                    }
                    if (!this.dimensions_.isEmpty()) {
                        codedOutputStream.writeString(4, getDimensions());
                    }
                    if (!this.minVersion_.isEmpty()) {
                        codedOutputStream.writeString(5, getMinVersion());
                    }
                }

                /**
                 * Same fields and conditions as writeTo. The total is cached and returned as is on
                 * later calls.
                 */
                @Override
                public int getSerializedSize() {
                    if (this.memoizedSerializedSize != -1) {
                        return this.memoizedSerializedSize;
                    }
                    // Starts at 0, so a Thumbnail with every field empty has size 0 and is written
                    // by Item as just a tag and a zero length.
                    int size = 0;
                    if (!this.url_.isEmpty()) {
                        size = 0 + CodedOutputStream.computeStringSize(1, getUrl());
                    }
                    if (!this.mimeType_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(2, getMimeType());
                    }
                    if (!this.hash_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(3, getHash());
                    }
                    if (!this.dimensions_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(4, getDimensions());
                    }
                    if (!this.minVersion_.isEmpty()) {
                        size += CodedOutputStream.computeStringSize(5, getMinVersion());
                    }
                    // Cached; later field changes would not be reflected.
                    this.memoizedSerializedSize = size;
                    return size;
                }

                /**
                 * Shared frozen empty instance used in place of a null thumbnail_.
                 */
                public static Thumbnail getDefaultInstance() {
                    return DEFAULT_INSTANCE;
                }

                /**
                 * Goes through GET_PARSER, so at most one parser is created.
                 */
                public static Parser<Thumbnail> parser() {
                    return DEFAULT_INSTANCE.getParserForType();
                }

                /**
                 * Same dispatch scheme as Metadata: merge, stream parse, parser creation and
                 * instance creation, each selected by methodToInvoke.
                 */
                @Override
                protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
                    MergeFromVisitor mergeFromVisitor;
                    boolean done = false;
                    boolean z = true;
                    switch (methodToInvoke) {
                        // Non-null result means initialized; this type has no required fields.
                        case IS_INITIALIZED:
                            return DEFAULT_INSTANCE;
                        // For each of the five strings, the visitor gets whether this side and the
                        // other side are non-empty. With the merge visitor, non-empty incoming
                        // values win.
                        case VISIT:
                            Visitor visitor = (Visitor) obj;
                            Thumbnail thumbnail2 = (Thumbnail) obj2;
                            String str = this.url_;
                            if (this.url_.isEmpty()) {
                                z = false;
                            }
                            this.url_ = visitor.visitString(z, str, !thumbnail2.url_.isEmpty(), thumbnail2.url_);
                            this.mimeType_ = visitor.visitString(!this.mimeType_.isEmpty(), this.mimeType_, !thumbnail2.mimeType_.isEmpty(), thumbnail2.mimeType_);
                            this.hash_ = visitor.visitString(!this.hash_.isEmpty(), this.hash_, !thumbnail2.hash_.isEmpty(), thumbnail2.hash_);
                            this.dimensions_ = visitor.visitString(!this.dimensions_.isEmpty(), this.dimensions_, !thumbnail2.dimensions_.isEmpty(), thumbnail2.dimensions_);
                            this.minVersion_ = visitor.visitString(!this.minVersion_.isEmpty(), this.minVersion_, !thumbnail2.minVersion_.isEmpty(), thumbnail2.minVersion_);
                            mergeFromVisitor = MergeFromVisitor.INSTANCE;
                            return this;
                        case MERGE_FROM_STREAM:
                            // Keeps reading until tag 0 or until skipField reports an end-group
                            // tag.
                            while (!done) {
                                try {
                                    int readTag = ((CodedInputStream) obj).readTag();
                                    // Tags 10 to 42 are fields 1 to 5. A repeated tag overwrites
                                    // the earlier value.
                                    if (readTag == 0) {
                                        done = true;
                                    } else if (readTag == 10) {
                                        this.url_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                    } else if (readTag == 18) {
                                        this.mimeType_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                    } else if (readTag == 26) {
                                        this.hash_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                    } else if (readTag == 34) {
                                        this.dimensions_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                    } else if (readTag == 42) {
                                        this.minVersion_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                    } else if (!((CodedInputStream) obj).skipField(readTag)) {
                                        done = true;
                                    }
                                } catch (InvalidProtocolBufferException e) {
                                    throw new RuntimeException(e.setUnfinishedMessage(this));
                                } catch (IOException e2) {
                                    throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                                }
                            }
                            break;
                        // Locks only while PARSER is null, and the inner check keeps the parser to
                        // a single instance.
                        case GET_PARSER:
                            if (PARSER == null) {
                                synchronized (Thumbnail.class) {
                                    if (PARSER == null) {
                                        PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    }
                                }
                            }
                            return PARSER;
                        // Strings only, so there is nothing to freeze.
                        case MAKE_IMMUTABLE:
                            return null;
                        case NEW_MUTABLE_INSTANCE:
                            return new Thumbnail();
                        case NEW_BUILDER:
                            return new ThumbnailBuilder();
                        case GET_DEFAULT_INSTANCE:
                            return DEFAULT_INSTANCE;
                        default:
                            throw new UnsupportedOperationException();
                    }
                    // Reached after the parse loop finishes.
                    return DEFAULT_INSTANCE;
                }

                static {
                    // Assigned before freezing, because makeImmutable runs through dynamicMethod
                    // on this instance.
                    Thumbnail thumbnail = new Thumbnail();
                    DEFAULT_INSTANCE = thumbnail;
                    thumbnail.makeImmutable();
                }

                /**
                 * Private constructor that starts from the frozen default instance.
                 */
                public static final class ThumbnailBuilder extends GeneratedMessageLite.Builder<Thumbnail, ThumbnailBuilder> implements MessageLiteOrBuilder {
                    private ThumbnailBuilder() {
                        super(Thumbnail.DEFAULT_INSTANCE);
                    }
                }
            }

            /**
             * Writes fields in ascending number order, skipping empty strings and null
             * sub-messages. Fields 17 and 20 are written as nested messages whose length prefix
             * comes from their own getSerializedSize. Fields 19, 24, 25 and 64 to 66 are never
             * written.
             */
            @Override
            public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
                if (!this.token_.isEmpty()) {
                    // Field 1 takes a one-byte tag. From field 16 on, tags take two bytes, so each
                    // of those fields costs one byte more than fields 1 to 15.
                    codedOutputStream.writeString(1, getToken());
                }
                if (!this.title_.isEmpty()) {
                    codedOutputStream.writeString(2, getTitle());
                }
                if (!this.description_.isEmpty()) {
                    codedOutputStream.writeString(3, getDescription());
                }
                if (!this.author_.isEmpty()) {
                    codedOutputStream.writeString(4, getAuthor());
                }
                if (!this.source_.isEmpty()) {
                    codedOutputStream.writeString(5, getSource());
                }
                if (!this.category_.isEmpty()) {
                    codedOutputStream.writeString(6, getCategory());
                }
                if (!this.image_.isEmpty()) {
                    codedOutputStream.writeString(7, getImage());
                }
                if (!this.link_.isEmpty()) {
                    codedOutputStream.writeString(8, getLink());
                }
                if (!this.caption_.isEmpty()) {
                    codedOutputStream.writeString(9, getCaption());
                }
                if (!this.footer_.isEmpty()) {
                    codedOutputStream.writeString(10, getFooter());
                }
                if (!this.header_.isEmpty()) {
                    codedOutputStream.writeString(11, getHeader());
                }
                if (!this.badge_.isEmpty()) {
                    codedOutputStream.writeString(12, getBadge());
                }
                if (!this.color_.isEmpty()) {
                    codedOutputStream.writeString(13, getColor());
                }
                if (!this.tagline_.isEmpty()) {
                    codedOutputStream.writeString(14, getTagline());
                }
                if (!this.label_.isEmpty()) {
                    codedOutputStream.writeString(15, getLabel());
                }
                if (!this.subheader_.isEmpty()) {
                    codedOutputStream.writeString(16, getSubheader());
                }
                // Tests the field, not getMetadata, because the getter never returns null. An
                // absent field is skipped, while an empty Metadata that is present is written as
                // three bytes: two for tag 138 and one for length 0.
                if (this.metadata_ != null) {
                    codedOutputStream.writeMessage(17, getMetadata());
                }
                if (!this.promoText_.isEmpty()) {
                    codedOutputStream.writeString(18, getPromoText());
                }
                // Same rule as field 17: present means non-null, even when every thumbnail string
                // is empty.
                if (this.thumbnail_ != null) {
                    codedOutputStream.writeMessage(20, getThumbnail());
                }
                if (!this.timestamp_.isEmpty()) {
                    codedOutputStream.writeString(21, getTimestamp());
                }
                if (!this.shareUrl_.isEmpty()) {
                    codedOutputStream.writeString(22, getShareUrl());
                }
                if (!this.iconUrl_.isEmpty()) {
                    codedOutputStream.writeString(23, getIconUrl());
                }
                // The numbering jumps from 23 to 26 here.
                if (!this.ctaText_.isEmpty()) {
                    codedOutputStream.writeString(26, getCtaText());
                }
                if (!this.ctaLink_.isEmpty()) {
                    codedOutputStream.writeString(27, getCtaLink());
                }
                if (!this.trackingCode_.isEmpty()) {
                    codedOutputStream.writeString(28, getTrackingCode());
                }
                if (!this.region_.isEmpty()) {
                    codedOutputStream.writeString(29, getRegion());
                }
                if (!this.language_.isEmpty()) {
                    codedOutputStream.writeString(30, getLanguage());
                }
                if (!this.locale_.isEmpty()) {
                    codedOutputStream.writeString(31, getLocale());
                }
                if (!this.videoUrl_.isEmpty()) {
                    codedOutputStream.writeString(32, getVideoUrl());
                }
                if (!this.audioUrl_.isEmpty()) {
                    codedOutputStream.writeString(33, getAudioUrl());
                }
                if (!this.coverUrl_.isEmpty()) {
                    codedOutputStream.writeString(34, getCoverUrl());
                }
                if (!this.previewUrl_.isEmpty()) {
                    codedOutputStream.writeString(35, getPreviewUrl());
                }
                if (!this.sectionName_.isEmpty()) {
                    codedOutputStream.writeString(36, getSectionName());
                }
                if (!this.relatedKey_.isEmpty()) {
                    codedOutputStream.writeString(37, getRelatedKey());
                }
                if (!this.rating_.isEmpty()) {
                    codedOutputStream.writeString(38, getRating());
                }
                if (!this.duration_.isEmpty()) {
                    codedOutputStream.writeString(39, getDuration());
                }
                if (!this.publisher_.isEmpty()) {
                    codedOutputStream.writeString(40, getPublisher());
                }
                if (!this.genre_.isEmpty()) {
                    codedOutputStream.writeString(41, getGenre());
                }
                if (!this.seriesName_.isEmpty()) {
                    codedOutputStream.writeString(42, getSeriesName());
                }
                if (!this.edition_.isEmpty()) {
                    codedOutputStream.writeString(43, getEdition());
                }
                if (!this.version_.isEmpty()) {
                    codedOutputStream.writeString(44, getVersion());
                }
                if (!this.platform_.isEmpty()) {
                    codedOutputStream.writeString(45, getPlatform());
                }
                if (!this.storeName_.isEmpty()) {
                    codedOutputStream.writeString(46, getStoreName());
                }
                if (!this.price_.isEmpty()) {
                    codedOutputStream.writeString(47, getPrice());
                }
                if (!this.currency_.isEmpty()) {
                    codedOutputStream.writeString(48, getCurrency());
                }
                if (!this.discount_.isEmpty()) {
                    codedOutputStream.writeString(49, getDiscount());
                }
                if (!this.expiry_.isEmpty()) {
                    codedOutputStream.writeString(50, getExpiry());
                }
                if (!this.ageRating_.isEmpty()) {
                    codedOutputStream.writeString(51, getAgeRating());
                }
                if (!this.reviewSummary_.isEmpty()) {
                    codedOutputStream.writeString(52, getReviewSummary());
                }
                if (!this.trailerUrl_.isEmpty()) {
                    codedOutputStream.writeString(53, getTrailerUrl());
                }
                if (!this.releaseDate_.isEmpty()) {
                    codedOutputStream.writeString(54, getReleaseDate());
                }
                if (!this.studio_.isEmpty()) {
                    codedOutputStream.writeString(55, getStudio());
                }
                if (!this.director_.isEmpty()) {
                    codedOutputStream.writeString(56, getDirector());
                }
                if (!this.cast_.isEmpty()) {
                    codedOutputStream.writeString(57, getCast());
                }
                if (!this.origin_.isEmpty()) {
                    codedOutputStream.writeString(58, getOrigin());
                }
                if (!this.episode_.isEmpty()) {
                    codedOutputStream.writeString(59, getEpisode());
                }
                if (!this.season_.isEmpty()) {
                    codedOutputStream.writeString(60, getSeason());
                }
                if (!this.tagsLine_.isEmpty()) {
                    codedOutputStream.writeString(61, getTagsLine());
                }
                if (!this.notes_.isEmpty()) {
                    codedOutputStream.writeString(62, getNotes());
                }
                if (!this.extra_.isEmpty()) {
                    codedOutputStream.writeString(63, getExtra());
                }
                // The numbering jumps from 63 to 67 here.
                if (!this.warning_.isEmpty()) {
                    codedOutputStream.writeString(67, getWarning());
                }
                if (!this.summaryShort_.isEmpty()) {
                    codedOutputStream.writeString(68, getSummaryShort());
                }
                if (!this.slogan_.isEmpty()) {
                    codedOutputStream.writeString(69, getSlogan());
                }
                if (!this.accent_.isEmpty()) {
                    codedOutputStream.writeString(70, getAccent());
                }
                if (!this.footerNote_.isEmpty()) {
                    codedOutputStream.writeString(71, getFooterNote());
                }
                // Field 72, the highest number written. Its tag 578 needs two varint bytes, so
                // sortOrder "x" costs four bytes.
                if (!this.sortOrder_.isEmpty()) {
                    codedOutputStream.writeString(72, getSortOrder());
                }
            }

            /**
             * Mirrors writeTo field by field; any field added to one method must be added to the
             * other, or the length prefix a Section writes for this Item will be wrong.
             */
            @Override
            public int getSerializedSize() {
                // -1 means not yet computed. Any other value is returned without recounting.
                if (this.memoizedSerializedSize != -1) {
                    return this.memoizedSerializedSize;
                }
                // An Item with every string empty and both sub-messages null has size 0.
                int size = 0;
                if (!this.token_.isEmpty()) {
                    // title "Hello" alone would give 7: one tag byte, one length byte and five
                    // characters.
                    size = 0 + CodedOutputStream.computeStringSize(1, getToken());
                }
                if (!this.title_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(2, getTitle());
                }
                if (!this.description_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(3, getDescription());
                }
                if (!this.author_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(4, getAuthor());
                }
                if (!this.source_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(5, getSource());
                }
                if (!this.category_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(6, getCategory());
                }
                if (!this.image_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(7, getImage());
                }
                if (!this.link_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(8, getLink());
                }
                if (!this.caption_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(9, getCaption());
                }
                if (!this.footer_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(10, getFooter());
                }
                if (!this.header_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(11, getHeader());
                }
                if (!this.badge_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(12, getBadge());
                }
                if (!this.color_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(13, getColor());
                }
                if (!this.tagline_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(14, getTagline());
                }
                if (!this.label_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(15, getLabel());
                }
                if (!this.subheader_.isEmpty()) {
                    // subheader is field 16, so its tag 130 takes two bytes.
                    size += CodedOutputStream.computeStringSize(16, getSubheader());
                }
                if (this.metadata_ != null) {
                    // computeMessageSize counts the tag, the length prefix and Metadata's own
                    // cached size, so a nested change after sizing would be missed here too.
                    size += CodedOutputStream.computeMessageSize(17, getMetadata());
                }
                if (!this.promoText_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(18, getPromoText());
                }
                if (this.thumbnail_ != null) {
                    // Thumbnail's size is computed and cached inside this call the first time,
                    // then reused.
                    size += CodedOutputStream.computeMessageSize(20, getThumbnail());
                }
                if (!this.timestamp_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(21, getTimestamp());
                }
                if (!this.shareUrl_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(22, getShareUrl());
                }
                if (!this.iconUrl_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(23, getIconUrl());
                }
                if (!this.ctaText_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(26, getCtaText());
                }
                if (!this.ctaLink_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(27, getCtaLink());
                }
                if (!this.trackingCode_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(28, getTrackingCode());
                }
                if (!this.region_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(29, getRegion());
                }
                if (!this.language_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(30, getLanguage());
                }
                if (!this.locale_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(31, getLocale());
                }
                if (!this.videoUrl_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(32, getVideoUrl());
                }
                if (!this.audioUrl_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(33, getAudioUrl());
                }
                if (!this.coverUrl_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(34, getCoverUrl());
                }
                if (!this.previewUrl_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(35, getPreviewUrl());
                }
                if (!this.sectionName_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(36, getSectionName());
                }
                if (!this.relatedKey_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(37, getRelatedKey());
                }
                if (!this.rating_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(38, getRating());
                }
                if (!this.duration_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(39, getDuration());
                }
                if (!this.publisher_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(40, getPublisher());
                }
                if (!this.genre_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(41, getGenre());
                }
                if (!this.seriesName_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(42, getSeriesName());
                }
                if (!this.edition_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(43, getEdition());
                }
                if (!this.version_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(44, getVersion());
                }
                if (!this.platform_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(45, getPlatform());
                }
                if (!this.storeName_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(46, getStoreName());
                }
                if (!this.price_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(47, getPrice());
                }
                if (!this.currency_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(48, getCurrency());
                }
                if (!this.discount_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(49, getDiscount());
                }
                if (!this.expiry_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(50, getExpiry());
                }
                if (!this.ageRating_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(51, getAgeRating());
                }
                if (!this.reviewSummary_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(52, getReviewSummary());
                }
                if (!this.trailerUrl_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(53, getTrailerUrl());
                }
                if (!this.releaseDate_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(54, getReleaseDate());
                }
                if (!this.studio_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(55, getStudio());
                }
                if (!this.director_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(56, getDirector());
                }
                if (!this.cast_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(57, getCast());
                }
                if (!this.origin_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(58, getOrigin());
                }
                if (!this.episode_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(59, getEpisode());
                }
                if (!this.season_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(60, getSeason());
                }
                if (!this.tagsLine_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(61, getTagsLine());
                }
                if (!this.notes_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(62, getNotes());
                }
                if (!this.extra_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(63, getExtra());
                }
                if (!this.warning_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(67, getWarning());
                }
                if (!this.summaryShort_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(68, getSummaryShort());
                }
                if (!this.slogan_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(69, getSlogan());
                }
                if (!this.accent_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(70, getAccent());
                }
                if (!this.footerNote_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(71, getFooterNote());
                }
                if (!this.sortOrder_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(72, getSortOrder());
                }
                // Cached for writeTo of the parent Section, which uses this value as the Item's
                // length prefix.
                this.memoizedSerializedSize = size;
                return size;
            }

            /**
             * Returns "" when field 1 was not read or was empty.
             */
            public String getToken() {
                return this.token_;
            }

            public String getTitle() {
                return this.title_;
            }

            public String getDescription() {
                return this.description_;
            }

            public String getAuthor() {
                return this.author_;
            }

            public String getSource() {
                return this.source_;
            }

            public String getCategory() {
                return this.category_;
            }

            public String getImage() {
                return this.image_;
            }

            public String getLink() {
                return this.link_;
            }

            public String getCaption() {
                return this.caption_;
            }

            public String getFooter() {
                return this.footer_;
            }

            public String getHeader() {
                return this.header_;
            }

            public String getBadge() {
                return this.badge_;
            }

            public String getColor() {
                return this.color_;
            }

            public String getTagline() {
                return this.tagline_;
            }

            public String getLabel() {
                return this.label_;
            }

            public String getSubheader() {
                return this.subheader_;
            }

            /**
             * Never returns null: an absent field 17 gives the shared empty Metadata. To tell
             * absence apart from an empty message, the field itself has to be checked.
             */
            public Metadata getMetadata() {
                return this.metadata_ == null ? Metadata.getDefaultInstance() : this.metadata_;
            }

            public String getPromoText() {
                return this.promoText_;
            }

            /**
             * Never returns null: an absent field 20 gives the shared empty Thumbnail.
             */
            public Thumbnail getThumbnail() {
                return this.thumbnail_ == null ? Thumbnail.getDefaultInstance() : this.thumbnail_;
            }

            public String getTimestamp() {
                return this.timestamp_;
            }

            public String getShareUrl() {
                return this.shareUrl_;
            }

            public String getIconUrl() {
                return this.iconUrl_;
            }

            public String getCtaText() {
                return this.ctaText_;
            }

            public String getCtaLink() {
                return this.ctaLink_;
            }

            public String getTrackingCode() {
                return this.trackingCode_;
            }

            public String getRegion() {
                return this.region_;
            }

            public String getLanguage() {
                return this.language_;
            }

            public String getLocale() {
                return this.locale_;
            }

            public String getVideoUrl() {
                return this.videoUrl_;
            }

            public String getAudioUrl() {
                return this.audioUrl_;
            }

            public String getCoverUrl() {
                return this.coverUrl_;
            }

            public String getPreviewUrl() {
                return this.previewUrl_;
            }

            public String getSectionName() {
                return this.sectionName_;
            }

            public String getRelatedKey() {
                return this.relatedKey_;
            }

            public String getRating() {
                return this.rating_;
            }

            public String getDuration() {
                return this.duration_;
            }

            public String getPublisher() {
                return this.publisher_;
            }

            public String getGenre() {
                return this.genre_;
            }

            public String getSeriesName() {
                return this.seriesName_;
            }

            public String getEdition() {
                return this.edition_;
            }

            public String getVersion() {
                return this.version_;
            }

            public String getPlatform() {
                return this.platform_;
            }

            public String getStoreName() {
                return this.storeName_;
            }

            public String getPrice() {
                return this.price_;
            }

            public String getCurrency() {
                return this.currency_;
            }

            public String getDiscount() {
                return this.discount_;
            }

            public String getExpiry() {
                return this.expiry_;
            }

            public String getAgeRating() {
                return this.ageRating_;
            }

            public String getReviewSummary() {
                return this.reviewSummary_;
            }

            public String getTrailerUrl() {
                return this.trailerUrl_;
            }

            public String getReleaseDate() {
                return this.releaseDate_;
            }

            public String getStudio() {
                return this.studio_;
            }

            public String getDirector() {
                return this.director_;
            }

            public String getCast() {
                return this.cast_;
            }

            public String getOrigin() {
                return this.origin_;
            }

            public String getEpisode() {
                return this.episode_;
            }

            public String getSeason() {
                return this.season_;
            }

            public String getTagsLine() {
                return this.tagsLine_;
            }

            public String getNotes() {
                return this.notes_;
            }

            public String getExtra() {
                return this.extra_;
            }

            public String getWarning() {
                return this.warning_;
            }

            public String getSummaryShort() {
                return this.summaryShort_;
            }

            public String getSlogan() {
                return this.slogan_;
            }

            public String getAccent() {
                return this.accent_;
            }

            public String getFooterNote() {
                return this.footerNote_;
            }

            public String getSortOrder() {
                return this.sortOrder_;
            }

            /**
             * Used by Section while reading field 2, and it goes through GET_PARSER.
             */
            public static Parser<Item> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            /**
             * Dispatches the runtime's operations for Item. Apart from the two nested-message
             * fields, the logic matches Metadata field for field.
             */
            @Override
            protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
                boolean done = false;
                boolean z = true;
                switch (methodToInvoke) {
                    // Non-null result means initialized; no field is required.
                    case IS_INITIALIZED:
                        return DEFAULT_INSTANCE;
                    // Strings merge by the has-value flags, where a non-empty incoming value wins.
                    // The two sub-messages go through visitMessage, which with the merge visitor
                    // combines both sides when both are present.
                    case VISIT:
                        Visitor visitor = (Visitor) obj;
                        Item item2 = (Item) obj2;
                        // z ends up false when token_ is empty, the same non-empty test the
                        // following lines make inline.
                        String str = this.token_;
                        if (this.token_.isEmpty()) {
                            z = false;
                        }
                        this.token_ = visitor.visitString(z, str, !item2.token_.isEmpty(), item2.token_);
                        this.title_ = visitor.visitString(!this.title_.isEmpty(), this.title_, !item2.title_.isEmpty(), item2.title_);
                        this.description_ = visitor.visitString(!this.description_.isEmpty(), this.description_, !item2.description_.isEmpty(), item2.description_);
                        this.author_ = visitor.visitString(!this.author_.isEmpty(), this.author_, !item2.author_.isEmpty(), item2.author_);
                        this.source_ = visitor.visitString(!this.source_.isEmpty(), this.source_, !item2.source_.isEmpty(), item2.source_);
                        this.category_ = visitor.visitString(!this.category_.isEmpty(), this.category_, !item2.category_.isEmpty(), item2.category_);
                        this.image_ = visitor.visitString(!this.image_.isEmpty(), this.image_, !item2.image_.isEmpty(), item2.image_);
                        this.link_ = visitor.visitString(!this.link_.isEmpty(), this.link_, !item2.link_.isEmpty(), item2.link_);
                        this.caption_ = visitor.visitString(!this.caption_.isEmpty(), this.caption_, !item2.caption_.isEmpty(), item2.caption_);
                        this.footer_ = visitor.visitString(!this.footer_.isEmpty(), this.footer_, !item2.footer_.isEmpty(), item2.footer_);
                        this.header_ = visitor.visitString(!this.header_.isEmpty(), this.header_, !item2.header_.isEmpty(), item2.header_);
                        this.badge_ = visitor.visitString(!this.badge_.isEmpty(), this.badge_, !item2.badge_.isEmpty(), item2.badge_);
                        this.color_ = visitor.visitString(!this.color_.isEmpty(), this.color_, !item2.color_.isEmpty(), item2.color_);
                        this.tagline_ = visitor.visitString(!this.tagline_.isEmpty(), this.tagline_, !item2.tagline_.isEmpty(), item2.tagline_);
                        this.label_ = visitor.visitString(!this.label_.isEmpty(), this.label_, !item2.label_.isEmpty(), item2.label_);
                        this.subheader_ = visitor.visitString(!this.subheader_.isEmpty(), this.subheader_, !item2.subheader_.isEmpty(), item2.subheader_);
                        // Takes the raw fields, which may be null, so the visitor can see which
                        // side actually has field 17.
                        this.metadata_ = visitor.visitMessage(this.metadata_, item2.metadata_);
                        this.promoText_ = visitor.visitString(!this.promoText_.isEmpty(), this.promoText_, !item2.promoText_.isEmpty(), item2.promoText_);
                        this.thumbnail_ = visitor.visitMessage(this.thumbnail_, item2.thumbnail_);
                        this.timestamp_ = visitor.visitString(!this.timestamp_.isEmpty(), this.timestamp_, !item2.timestamp_.isEmpty(), item2.timestamp_);
                        this.shareUrl_ = visitor.visitString(!this.shareUrl_.isEmpty(), this.shareUrl_, !item2.shareUrl_.isEmpty(), item2.shareUrl_);
                        this.iconUrl_ = visitor.visitString(!this.iconUrl_.isEmpty(), this.iconUrl_, !item2.iconUrl_.isEmpty(), item2.iconUrl_);
                        this.ctaText_ = visitor.visitString(!this.ctaText_.isEmpty(), this.ctaText_, !item2.ctaText_.isEmpty(), item2.ctaText_);
                        this.ctaLink_ = visitor.visitString(!this.ctaLink_.isEmpty(), this.ctaLink_, !item2.ctaLink_.isEmpty(), item2.ctaLink_);
                        this.trackingCode_ = visitor.visitString(!this.trackingCode_.isEmpty(), this.trackingCode_, !item2.trackingCode_.isEmpty(), item2.trackingCode_);
                        this.region_ = visitor.visitString(!this.region_.isEmpty(), this.region_, !item2.region_.isEmpty(), item2.region_);
                        this.language_ = visitor.visitString(!this.language_.isEmpty(), this.language_, !item2.language_.isEmpty(), item2.language_);
                        this.locale_ = visitor.visitString(!this.locale_.isEmpty(), this.locale_, !item2.locale_.isEmpty(), item2.locale_);
                        this.videoUrl_ = visitor.visitString(!this.videoUrl_.isEmpty(), this.videoUrl_, !item2.videoUrl_.isEmpty(), item2.videoUrl_);
                        this.audioUrl_ = visitor.visitString(!this.audioUrl_.isEmpty(), this.audioUrl_, !item2.audioUrl_.isEmpty(), item2.audioUrl_);
                        this.coverUrl_ = visitor.visitString(!this.coverUrl_.isEmpty(), this.coverUrl_, !item2.coverUrl_.isEmpty(), item2.coverUrl_);
                        this.previewUrl_ = visitor.visitString(!this.previewUrl_.isEmpty(), this.previewUrl_, !item2.previewUrl_.isEmpty(), item2.previewUrl_);
                        this.sectionName_ = visitor.visitString(!this.sectionName_.isEmpty(), this.sectionName_, !item2.sectionName_.isEmpty(), item2.sectionName_);
                        this.relatedKey_ = visitor.visitString(!this.relatedKey_.isEmpty(), this.relatedKey_, !item2.relatedKey_.isEmpty(), item2.relatedKey_);
                        this.rating_ = visitor.visitString(!this.rating_.isEmpty(), this.rating_, !item2.rating_.isEmpty(), item2.rating_);
                        this.duration_ = visitor.visitString(!this.duration_.isEmpty(), this.duration_, !item2.duration_.isEmpty(), item2.duration_);
                        this.publisher_ = visitor.visitString(!this.publisher_.isEmpty(), this.publisher_, !item2.publisher_.isEmpty(), item2.publisher_);
                        this.genre_ = visitor.visitString(!this.genre_.isEmpty(), this.genre_, !item2.genre_.isEmpty(), item2.genre_);
                        this.seriesName_ = visitor.visitString(!this.seriesName_.isEmpty(), this.seriesName_, !item2.seriesName_.isEmpty(), item2.seriesName_);
                        this.edition_ = visitor.visitString(!this.edition_.isEmpty(), this.edition_, !item2.edition_.isEmpty(), item2.edition_);
                        this.version_ = visitor.visitString(!this.version_.isEmpty(), this.version_, !item2.version_.isEmpty(), item2.version_);
                        this.platform_ = visitor.visitString(!this.platform_.isEmpty(), this.platform_, !item2.platform_.isEmpty(), item2.platform_);
                        this.storeName_ = visitor.visitString(!this.storeName_.isEmpty(), this.storeName_, !item2.storeName_.isEmpty(), item2.storeName_);
                        this.price_ = visitor.visitString(!this.price_.isEmpty(), this.price_, !item2.price_.isEmpty(), item2.price_);
                        this.currency_ = visitor.visitString(!this.currency_.isEmpty(), this.currency_, !item2.currency_.isEmpty(), item2.currency_);
                        this.discount_ = visitor.visitString(!this.discount_.isEmpty(), this.discount_, !item2.discount_.isEmpty(), item2.discount_);
                        this.expiry_ = visitor.visitString(!this.expiry_.isEmpty(), this.expiry_, !item2.expiry_.isEmpty(), item2.expiry_);
                        this.ageRating_ = visitor.visitString(!this.ageRating_.isEmpty(), this.ageRating_, !item2.ageRating_.isEmpty(), item2.ageRating_);
                        this.reviewSummary_ = visitor.visitString(!this.reviewSummary_.isEmpty(), this.reviewSummary_, !item2.reviewSummary_.isEmpty(), item2.reviewSummary_);
                        this.trailerUrl_ = visitor.visitString(!this.trailerUrl_.isEmpty(), this.trailerUrl_, !item2.trailerUrl_.isEmpty(), item2.trailerUrl_);
                        this.releaseDate_ = visitor.visitString(!this.releaseDate_.isEmpty(), this.releaseDate_, !item2.releaseDate_.isEmpty(), item2.releaseDate_);
                        this.studio_ = visitor.visitString(!this.studio_.isEmpty(), this.studio_, !item2.studio_.isEmpty(), item2.studio_);
                        this.director_ = visitor.visitString(!this.director_.isEmpty(), this.director_, !item2.director_.isEmpty(), item2.director_);
                        this.cast_ = visitor.visitString(!this.cast_.isEmpty(), this.cast_, !item2.cast_.isEmpty(), item2.cast_);
                        this.origin_ = visitor.visitString(!this.origin_.isEmpty(), this.origin_, !item2.origin_.isEmpty(), item2.origin_);
                        this.episode_ = visitor.visitString(!this.episode_.isEmpty(), this.episode_, !item2.episode_.isEmpty(), item2.episode_);
                        this.season_ = visitor.visitString(!this.season_.isEmpty(), this.season_, !item2.season_.isEmpty(), item2.season_);
                        this.tagsLine_ = visitor.visitString(!this.tagsLine_.isEmpty(), this.tagsLine_, !item2.tagsLine_.isEmpty(), item2.tagsLine_);
                        this.notes_ = visitor.visitString(!this.notes_.isEmpty(), this.notes_, !item2.notes_.isEmpty(), item2.notes_);
                        this.extra_ = visitor.visitString(!this.extra_.isEmpty(), this.extra_, !item2.extra_.isEmpty(), item2.extra_);
                        this.warning_ = visitor.visitString(!this.warning_.isEmpty(), this.warning_, !item2.warning_.isEmpty(), item2.warning_);
                        this.summaryShort_ = visitor.visitString(!this.summaryShort_.isEmpty(), this.summaryShort_, !item2.summaryShort_.isEmpty(), item2.summaryShort_);
                        this.slogan_ = visitor.visitString(!this.slogan_.isEmpty(), this.slogan_, !item2.slogan_.isEmpty(), item2.slogan_);
                        this.accent_ = visitor.visitString(!this.accent_.isEmpty(), this.accent_, !item2.accent_.isEmpty(), item2.accent_);
                        this.footerNote_ = visitor.visitString(!this.footerNote_.isEmpty(), this.footerNote_, !item2.footerNote_.isEmpty(), item2.footerNote_);
                        this.sortOrder_ = visitor.visitString(!this.sortOrder_.isEmpty(), this.sortOrder_, !item2.sortOrder_.isEmpty(), item2.sortOrder_);
                        MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                        return this;
                    case MERGE_FROM_STREAM:
                        // Loops over the stream in obj until tag 0 or an end-group tag. obj2 is
                        // the extension registry, passed down to the nested reads.
                        while (!done) {
                            try {
                                int readTag = ((CodedInputStream) obj).readTag();
                                // Holds a builder over the previously read sub-message while a
                                // repeated field 17 or 20 is merged.
                                Builder builder2;
                                switch (readTag) {
                                    // Tag 0 is what readTag returns at end of input.
                                    case 0:
                                        // end of input
                                        done = true;
                                        break;
                                    case 10:
                                        this.token_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 18:
                                        this.title_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 26:
                                        this.description_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 34:
                                        this.author_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 42:
                                        this.source_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 50:
                                        this.category_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 58:
                                        this.image_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 66:
                                        this.link_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 74:
                                        this.caption_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 82:
                                        this.footer_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 90:
                                        this.header_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 98:
                                        this.badge_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 106:
                                        this.color_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 114:
                                        this.tagline_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 122:
                                        this.label_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    // Tag 130 is field 16, the first tag here needing two varint
                                    // bytes.
                                    case 130:
                                        this.subheader_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 138:
                                        // a repeated occurrence is merged into the value read before
                                        if (this.metadata_ != null) {
                                            builder2 = this.metadata_.toBuilder();
                                        } else {
                                            builder2 = null;
                                        }
                                        // Reads a length-prefixed Metadata through its own parser.
                                        // If the bytes run out early or hold bad UTF-8, the error
                                        // surfaces through the catch below.
                                        this.metadata_ = ((CodedInputStream) obj).readMessage(Metadata.parser(), (ExtensionRegistryLite) obj2);
                                        if (builder2 != null) {
                                            // Merges the new occurrence into a copy of the old
                                            // one, so non-empty strings from the later occurrence
                                            // replace earlier ones and empty ones leave them.
                                            builder2.mergeFrom(this.metadata_);
                                            // buildPartial skips the initialization check, which
                                            // has nothing to check here.
                                            this.metadata_ = (Metadata) builder2.buildPartial();
                                            break;
                                        }
                                        break;
                                    case 146:
                                        this.promoText_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    // Tag 162 is field 20 (20 times 8 plus 2). A repeated
                                    // Thumbnail is merged into the earlier one exactly as Metadata
                                    // is.
                                    case 162:
                                        if (this.thumbnail_ != null) {
                                            builder2 = this.thumbnail_.toBuilder();
                                        } else {
                                            builder2 = null;
                                        }
                                        // Reads the nested Thumbnail with the shared Thumbnail
                                        // parser and the registry from obj2.
                                        this.thumbnail_ = ((CodedInputStream) obj).readMessage(Thumbnail.parser(), (ExtensionRegistryLite) obj2);
                                        if (builder2 != null) {
                                            builder2.mergeFrom(this.thumbnail_);
                                            // The merged copy replaces the field, so the earlier
                                            // values survive unless overridden.
                                            this.thumbnail_ = (Thumbnail) builder2.buildPartial();
                                            break;
                                        }
                                        break;
                                    case 170:
                                        this.timestamp_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 178:
                                        this.shareUrl_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 186:
                                        this.iconUrl_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    // Tag 210 is field 26; tags for fields 24 and 25 fall to the
                                    // default case and are dropped.
                                    case 210:
                                        this.ctaText_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 218:
                                        this.ctaLink_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 226:
                                        this.trackingCode_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 234:
                                        this.region_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 242:
                                        this.language_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 250:
                                        this.locale_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 258:
                                        this.videoUrl_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 266:
                                        this.audioUrl_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 274:
                                        this.coverUrl_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 282:
                                        this.previewUrl_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 290:
                                        this.sectionName_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 298:
                                        this.relatedKey_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 306:
                                        this.rating_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 314:
                                        this.duration_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 322:
                                        this.publisher_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 330:
                                        this.genre_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 338:
                                        this.seriesName_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 346:
                                        this.edition_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 354:
                                        this.version_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 362:
                                        this.platform_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 370:
                                        this.storeName_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 378:
                                        this.price_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 386:
                                        this.currency_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 394:
                                        this.discount_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 402:
                                        this.expiry_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 410:
                                        this.ageRating_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 418:
                                        this.reviewSummary_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 426:
                                        this.trailerUrl_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 434:
                                        this.releaseDate_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 442:
                                        this.studio_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 450:
                                        this.director_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 458:
                                        this.cast_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 466:
                                        this.origin_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 474:
                                        this.episode_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 482:
                                        this.season_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 490:
                                        this.tagsLine_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 498:
                                        this.notes_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 506:
                                        this.extra_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    // Tag 538 is field 67; fields 64 to 66 fall to the default
                                    // case.
                                    case 538:
                                        this.warning_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 546:
                                        this.summaryShort_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 554:
                                        this.slogan_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 562:
                                        this.accent_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    case 570:
                                        this.footerNote_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    // Tag 578 is field 72, the last known field.
                                    case 578:
                                        this.sortOrder_ = ((CodedInputStream) obj).readStringRequireUtf8();
                                        break;
                                    // Unknown tags, including fields 19, 24, 25 and 64 to 66, are
                                    // skipped without being kept. An end-group tag ends the loop.
                                    default:
                                        if (!((CodedInputStream) obj).skipField(readTag)) {
                                            done = true;
                                        }
                                        break;
                                }
                            } catch (InvalidProtocolBufferException e) {
                                throw new RuntimeException(e.setUnfinishedMessage(this));
                            } catch (IOException e2) {
                                throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                            }
                        }
                        break;
                    // Double-checked creation of the single Item parser.
                    case GET_PARSER:
                        if (PARSER == null) {
                            synchronized (Item.class) {
                                if (PARSER == null) {
                                    PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                }
                            }
                        }
                        return PARSER;
                    // Holds strings and references to frozen sub-messages only, so nothing here is
                    // frozen.
                    case MAKE_IMMUTABLE:
                        return null;
                    case NEW_MUTABLE_INSTANCE:
                        return new Item();
                    case NEW_BUILDER:
                        return new ItemBuilder();
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    default:
                        throw new UnsupportedOperationException();
                }
                // Returned after the stream loop ends.
                return DEFAULT_INSTANCE;
            }

            static {
                // Assigned before makeImmutable, which calls back into dynamicMethod on this
                // instance.
                Item item = new Item();
                DEFAULT_INSTANCE = item;
                item.makeImmutable();
            }

            /**
             * Private builder that starts from the frozen empty Item.
             */
            public static final class ItemBuilder extends GeneratedMessageLite.Builder<Item, ItemBuilder> implements MessageLiteOrBuilder {
                private ItemBuilder() {
                    super(Item.DEFAULT_INSTANCE);
                }
            }
        }

        /**
         * Writes the label when non-empty, then each Item as its own field-2 record in list order.
         * An empty list writes nothing, so an empty Section and a missing list look the same.
         */
        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if (!this.label_.isEmpty()) {
                codedOutputStream.writeString(1, getLabel());
            }
            // Each Item's length prefix comes from that Item's getSerializedSize, computed and
            // cached on first use.
            for (int i = 0; i < this.parts_.size(); i++) {
                codedOutputStream.writeMessage(2, this.parts_.get(i));
            }
        }

        /**
         * Label "A" with two Items of size 7 gives 3 for the label plus 9 per Item (tag, length
         * byte, seven bytes), for 21 in total.
         */
        @Override
        public int getSerializedSize() {
            // -1 means not computed yet. After that the cached value is returned even if the list
            // was changed.
            if (this.memoizedSerializedSize != -1) {
                return this.memoizedSerializedSize;
            }
            int size = 0;
            if (!this.label_.isEmpty()) {
                size = 0 + CodedOutputStream.computeStringSize(1, getLabel());
            }
            for (int index = 0; index < this.parts_.size(); index++) {
                size += CodedOutputStream.computeMessageSize(2, this.parts_.get(index));
            }
            // Cached for Reply, which uses it as this Section's length prefix.
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Returns "" when field 1 was absent.
         */
        public String getLabel() {
            return this.label_;
        }

        /**
         * Returns the field itself, not a copy. Once MAKE_IMMUTABLE has frozen the list, changes
         * made through it fail.
         */
        public List<Item> getPartsList() {
            return this.parts_;
        }

        /**
         * Used by Reply while reading field 6.
         */
        public static Parser<Section> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Dispatches the runtime's operations for Section. Unlike the leaf types, it has a list to
         * merge, grow and freeze.
         */
        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            boolean done = false;
            boolean z = true;
            switch (methodToInvoke) {
                // Non-null result means initialized.
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                // Merges the label by the non-empty rule and the parts through visitList. The bits
                // field is combined only when the merge visitor is the one running.
                case VISIT:
                    Visitor visitor = (Visitor) obj;
                    Section section2 = (Section) obj2;
                    String str = this.label_;
                    if (this.label_.isEmpty()) {
                        z = false;
                    }
                    this.label_ = visitor.visitString(z, str, !section2.label_.isEmpty(), section2.label_);
                    // With the merge visitor, the other list's Items are added to this one, not
                    // substituted for it.
                    this.parts_ = visitor.visitList(this.parts_, section2.parts_);
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        this.bits |= section2.bits;
                    }
                    return this;
                case MERGE_FROM_STREAM:
                    while (!done) {
                        try {
                            // Reads until tag 0 or an end-group tag. Tag 10 is the label and tag
                            // 18 is one Item.
                            int readTag = ((CodedInputStream) obj).readTag();
                            if (readTag == 0) {
                                done = true;
                            } else if (readTag == 10) {
                                this.label_ = ((CodedInputStream) obj).readStringRequireUtf8();
                            } else if (readTag == 18) {
                                // The list may be the shared empty one or one frozen earlier, so
                                // it is copied into a mutable list before the first add.
                                if (!this.parts_.isModifiable()) {
                                    this.parts_ = GeneratedMessageLite.mutableCopy(this.parts_);
                                }
                                // Each field-2 record becomes one new Item, appended, so repeated
                                // records build up the list in wire order.
                                this.parts_.add(((CodedInputStream) obj).readMessage(Item.parser(), (ExtensionRegistryLite) obj2));
                            } else if (!((CodedInputStream) obj).skipField(readTag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                // Double-checked creation of the single Section parser.
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (Section.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                // Freezes the Item list so no further adds are possible. The Items themselves are
                // frozen by their own parsing.
                case MAKE_IMMUTABLE:
                    this.parts_.makeImmutable();
                    return null;
                case NEW_MUTABLE_INSTANCE:
                    return new Section();
                case NEW_BUILDER:
                    return new SectionBuilder();
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                default:
                    throw new UnsupportedOperationException();
            }
            // Reached after the parse loop ends.
            return DEFAULT_INSTANCE;
        }

        static {
            // Assigned before makeImmutable, which freezes the shared empty parts list through
            // dynamicMethod.
            Section section = new Section();
            DEFAULT_INSTANCE = section;
            section.makeImmutable();
        }

        /**
         * Private builder starting from the frozen empty Section.
         */
        public static final class SectionBuilder extends GeneratedMessageLite.Builder<Section, SectionBuilder> implements MessageLiteOrBuilder {
            private SectionBuilder() {
                super(Section.DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Writes the five strings in field order, then every Section as a separate field-6 record in
     * list order. An empty items_ writes nothing.
     */
    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if (!this.name_.isEmpty()) {
            codedOutputStream.writeString(1, getName());
        }
        if (!this.kind_.isEmpty()) {
            codedOutputStream.writeString(2, getKind());
        }
        if (!this.url_.isEmpty()) {
            codedOutputStream.writeString(3, getUrl());
        }
        if (!this.summary_.isEmpty()) {
            codedOutputStream.writeString(4, getSummary());
        }
        if (!this.hint_.isEmpty()) {
            codedOutputStream.writeString(5, getHint());
        }
        // Each Section is written with its cached size as the length prefix, followed by its label
        // and Items.
        for (int i = 0; i < this.items_.size(); i++) {
            codedOutputStream.writeMessage(6, this.items_.get(i));
        }
    }

    /**
     * A Reply with name "hi" and one empty Section gives 4 for the name plus 2 for the Section
     * (tag 50 and length 0), so 6 in total.
     */
    @Override
    public int getSerializedSize() {
        // Index for the Section loop further down.
        int i = 0;
        // -1 means not yet computed; otherwise the earlier total is returned unchanged.
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        int size;
        if (!this.name_.isEmpty()) {
            size = 0 + CodedOutputStream.computeStringSize(1, getName());
        } else {
            size = 0;
        }
        if (!this.kind_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getKind());
        }
        if (!this.url_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, getUrl());
        }
        if (!this.summary_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, getSummary());
        }
        if (!this.hint_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(5, getHint());
        }
        // Each Section adds its tag, its length prefix and its own cached size.
        while (i < this.items_.size()) {
            size += CodedOutputStream.computeMessageSize(6, this.items_.get(i));
            i++;
        }
        // Cached; fields changed after this point would not be counted.
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * Returns "" when field 1 was absent.
     */
    public String getName() {
        return this.name_;
    }

    public String getKind() {
        return this.kind_;
    }

    public String getUrl() {
        return this.url_;
    }

    public String getSummary() {
        return this.summary_;
    }

    public String getHint() {
        return this.hint_;
    }

    /**
     * Returns the field itself. After parsing, it is the frozen list.
     */
    public List<Section> getItemsList() {
        return this.items_;
    }

    /**
     * Main entry point for reading a Reply from a stream. It goes through the library's parseFrom
     * with the default instance, which reaches MERGE_FROM_STREAM below. Bad input is reported as
     * InvalidProtocolBufferException.
     */
    public static Reply parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    /**
     * Dispatches the runtime's operations for Reply, the same way Section does one level down.
     */
    @Override
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        boolean done = false;
        boolean z = true;
        switch (methodToInvoke) {
            // Non-null result means initialized; there are no required fields.
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            // Merges the five strings by the non-empty rule and adds the other Reply's Sections
            // through visitList. The bits field is combined only for the merge visitor.
            case VISIT:
                Visitor visitor = (Visitor) obj;
                Reply reply2 = (Reply) obj2;
                String str = this.name_;
                // z ends up false when name_ is empty, matching the inline tests on the next
                // lines.
                if (this.name_.isEmpty()) {
                    z = false;
                }
                this.name_ = visitor.visitString(z, str, !reply2.name_.isEmpty(), reply2.name_);
                this.kind_ = visitor.visitString(!this.kind_.isEmpty(), this.kind_, !reply2.kind_.isEmpty(), reply2.kind_);
                this.url_ = visitor.visitString(!this.url_.isEmpty(), this.url_, !reply2.url_.isEmpty(), reply2.url_);
                this.summary_ = visitor.visitString(!this.summary_.isEmpty(), this.summary_, !reply2.summary_.isEmpty(), reply2.summary_);
                this.hint_ = visitor.visitString(!this.hint_.isEmpty(), this.hint_, !reply2.hint_.isEmpty(), reply2.hint_);
                this.items_ = visitor.visitList(this.items_, reply2.items_);
                if (visitor == MergeFromVisitor.INSTANCE) {
                    this.bits |= reply2.bits;
                }
                return this;
            case MERGE_FROM_STREAM:
                while (!done) {
                    try {
                        // Reads tags until tag 0 at end of input or an end-group tag. Tags 10 to
                        // 42 are the strings of fields 1 to 5, and tag 50 is one Section.
                        int readTag = ((CodedInputStream) obj).readTag();
                        if (readTag == 0) {
                            done = true;
                        } else if (readTag == 10) {
                            this.name_ = ((CodedInputStream) obj).readStringRequireUtf8();
                        } else if (readTag == 18) {
                            this.kind_ = ((CodedInputStream) obj).readStringRequireUtf8();
                        } else if (readTag == 26) {
                            this.url_ = ((CodedInputStream) obj).readStringRequireUtf8();
                        } else if (readTag == 34) {
                            this.summary_ = ((CodedInputStream) obj).readStringRequireUtf8();
                        } else if (readTag == 42) {
                            this.hint_ = ((CodedInputStream) obj).readStringRequireUtf8();
                        } else if (readTag == 50) {
                            // Copies the shared or frozen list into a mutable one before the first
                            // Section is added.
                            if (!this.items_.isModifiable()) {
                                this.items_ = GeneratedMessageLite.mutableCopy(this.items_);
                            }
                            // Each field-6 record is parsed as a whole Section, including its
                            // Items, through Section's parser, then appended in wire order.
                            this.items_.add(((CodedInputStream) obj).readMessage(Section.parser(), (ExtensionRegistryLite) obj2));
                        } else if (!((CodedInputStream) obj).skipField(readTag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            // Double-checked creation of the single Reply parser, shared across threads once
            // published through the volatile field.
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (Reply.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            // Freezes the Section list. Each Section froze its own Item list when it was parsed.
            case MAKE_IMMUTABLE:
                this.items_.makeImmutable();
                return null;
            case NEW_MUTABLE_INSTANCE:
                return new Reply();
            case NEW_BUILDER:
                return new ReplyBuilder();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            default:
                throw new UnsupportedOperationException();
        }

        // Reached after the parse loop finishes.
        return DEFAULT_INSTANCE;
    }

    static {
        // Assigned before makeImmutable, which freezes the empty items_ list through dynamicMethod
        // on this same object.
        Reply reply = new Reply();
        DEFAULT_INSTANCE = reply;
        reply.makeImmutable();
    }

    /**
     * Private builder that starts from the frozen empty Reply.
     */
    public static final class ReplyBuilder extends GeneratedMessageLite.Builder<Reply, ReplyBuilder> implements MessageLiteOrBuilder {
        private ReplyBuilder() {
            super(Reply.DEFAULT_INSTANCE);
        }
    }
}
