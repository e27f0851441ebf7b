/*
 * Builds one internal compilation unit under the AMAZON builtins namespace that declares each
 * listed builtin name as a type declaration. Names in the string table get the string type
 * reference as their single supertype, and names in the number table get the number type
 * reference, so later resolution can treat each builtin as a subtype of the core primitive. The
 * class only has static members, and buildDataTypeCompilationUnit constructs a fresh unit from the
 * two fixed arrays on every call.
 */
package com.amazon.alexa.acdl.natives;

import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.NamespaceDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** class that handles all builtins for ACDL. Consists of string and number specific data types */
public final class BuiltInsCompilationUnitBuilder {

    /**
     * Every builtin type is declared under this namespace, and NativeCompilationUnits uses the
     * same constant as the key for this unit, so changing it also changes lookup by namespace.
     */
    public static final String DATA_TYPE_NAMESPACE_NAME = "com.amazon.ask.types.builtins.AMAZON";

    /**
     * Each entry becomes one TypeDecl in array order. Nothing deduplicates, so a name listed here
     * and again in NUMBER_BUILTINS would yield two declarations with the same name.
     */
    private static final String[] STRING_BUILTINS =
            new String[] {
                "DATE",
                "TIME",
                "Decimal",
                "DURATION",
                "PhoneNumber",
                "PartySize",
                "Literal",
                "AdministrativeArea",
                "AggregateRating",
                "Airline",
                "Airport",
                "Anaphor",
                "Animal",
                "Artist",
                "AT_CITY",
                "AT_REGION",
                "Athlete",
                "Author",
                "Book",
                "BookSeries",
                "BroadcastChannel",
                "City",
                "CivicStructure",
                "Color",
                "Comic",
                "Corporation",
                "Country",
                "CreativeWorkType",
                "DayOfWeek",
                "DE_CITY",
                "DE_FIRST_NAME",
                "DE_REGION",
                "Dessert",
                "DeviceType",
                "Director",
                "Drink",
                "EducationalOrganization",
                "EUROPE_CITY",
                "EventType",
                "Festival",
                "FictionalCharacter",
                "FinancialService",
                "FirstName",
                "Food",
                "FoodEstablishment",
                "Game",
                "GB_CITY",
                "GB_FIRST_NAME",
                "GB_REGION",
                "Genre",
                "Landform",
                "LandmarksOrHistoricalBuildings",
                "Language",
                "LocalBusiness",
                "LocalBusinessType",
                "MedicalOrganization",
                "Month",
                "Movie",
                "MovieTheater",
                "MusicAlbum",
                "MusicCreativeWorkType",
                "MusicEvent",
                "MusicGroup",
                "Musician",
                "MusicPlaylist",
                "MusicRecording",
                "MusicVenue",
                "MusicVideo",
                "Organization",
                "Person",
                "PostalAddress",
                "Professional",
                "ProfessionalType",
                "RadioChannel",
                "Region",
                "RelativePosition",
                "Residence",
                "Room",
                "ScreeningEvent",
                "Service",
                "SocialMediaPlatform",
                "SoftwareApplication",
                "SoftwareGame",
                "Sport",
                "SportsEvent",
                "SportsTeam",
                "StreetAddress",
                "StreetName",
                "TelevisionChannel",
                "TVEpisode",
                "TVSeason",
                "US_CITY",
                "US_FIRST_NAME",
                "US_STATE",
                "VideoGame",
                "VisualModeTrigger",
                "WeatherCondition",
                "WrittenCreativeWorkType"
            };

    /**
     * Numeric builtins are appended after all the string builtins.
     */
    private static final String[] NUMBER_BUILTINS =
            new String[] {"NUMBER", "FOUR_DIGIT_NUMBER", "Ordinal"};

    /**
     * The constructor is private because the class is used only through its static members.
     */
    private BuiltInsCompilationUnitBuilder() {}

    /**
     * Builds the compilation unit for ACDL builtins.
     *
     * @return Data Type Compilation Unit
     */
    public static CompilationUnit buildDataTypeCompilationUnit() {
        // The unit is given the builtin namespace and marked internal up front, and the type list
        // is attached only at the end, just before build.
        CompilationUnit.CompilationUnitBuilder compilationUnitBuilder =
                CompilationUnit.builder()
                        .namespace(
                                NamespaceDecl.builder()
                                        .name(new Name(DATA_TYPE_NAMESPACE_NAME))
                                        .build())
                        .internal(true);
        // Declarations are collected string builtins first, then number builtins, so for example
        // NUMBER lands right after WrittenCreativeWorkType in the final list.
        List<TypeDecl> builtinDataTypes = new ArrayList<>();
        // Each string builtin gets a bare, unqualified name and exactly one supertype, held in an
        // immutable one-element list from Collections.singletonList.
        for (String builtIn : STRING_BUILTINS) {
            builtinDataTypes.add(
                    TypeDecl.builder()
                            .typeName(new Name(builtIn))
                            .superTypes(
                                    Collections.singletonList(TypeUtils.getStringTypeReference()))
                            .build());
        }

        // This loop has the same shape as the string loop, so "Ordinal", for example, gets the
        // number type reference as its sole supertype.
        for (String builtIn : NUMBER_BUILTINS) {
            builtinDataTypes.add(
                    TypeDecl.builder()
                            .typeName(new Name(builtIn))
                            .superTypes(
                                    Collections.singletonList(TypeUtils.getNumberTypeReference()))
                            .build());
        }

        // The whole collected list is handed to types in one call, so the unit's type order
        // matches the array order.
        return compilationUnitBuilder.types(builtinDataTypes).build();
    }
}
