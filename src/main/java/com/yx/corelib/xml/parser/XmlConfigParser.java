/*
 * Builds the program's menus, function units, data stream and DTC libraries, commands, configs,
 * switches, fonts and UI row layouts from a set of XML files, starting at Main.xml and following
 * its include elements. Each file gets one XmlPullParser, which is passed down a chain of section
 * methods. A caller moves the parser into a section and calls the matching parse method. That
 * method reads events until the section's end tag and leaves the parser on that tag, so the
 * caller's own next or nextTag steps past it. Captions, units, notes and button texts go through
 * StringTranslator with the constructor's string table. Parse, IO and number errors are printed
 * and end the method that caught them, which returns what it had built so far.
 */
package com.yx.corelib.xml.parser;

import android.text.TextUtils;

import com.yx.corelib.common.AppConst;
import com.yx.corelib.common.FileUtils;
import com.yx.corelib.common.IdUtils;
import com.yx.corelib.common.LogUtils;
import com.yx.corelib.common.StrUtils;
import com.yx.corelib.common.ValueParser;
import com.yx.corelib.model.DataStreamInfo;
import com.yx.corelib.model.DtcLib;
import com.yx.corelib.xml.control.ButtonCtrl;
import com.yx.corelib.xml.control.CheckBoxCtrl;
import com.yx.corelib.xml.control.ColumnInfo;
import com.yx.corelib.xml.control.ComboBoxCtrl;
import com.yx.corelib.xml.control.CustomCtrl;
import com.yx.corelib.xml.control.DataStreamCtrl;
import com.yx.corelib.xml.control.DataStreamGroupWaveCtrl;
import com.yx.corelib.xml.control.DataStreamWaveCtrl;
import com.yx.corelib.xml.control.ImageCtrl;
import com.yx.corelib.xml.control.LabelCtrl;
import com.yx.corelib.xml.control.ListCtrl;
import com.yx.corelib.xml.control.RadioCtrl;
import com.yx.corelib.xml.control.RowInfo;
import com.yx.corelib.xml.control.TextCtrl;
import com.yx.corelib.xml.function.AuthorizeStep;
import com.yx.corelib.xml.function.CallFunction;
import com.yx.corelib.xml.function.CallProtocolStep;
import com.yx.corelib.xml.function.CloseStep;
import com.yx.corelib.xml.function.DecryptFileSavetoStep;
import com.yx.corelib.xml.function.DlgStep;
import com.yx.corelib.xml.function.DownLoadYQJFFileStep;
import com.yx.corelib.xml.function.EmptyRealStateValueStep;
import com.yx.corelib.xml.function.FileSaveToFolderStep;
import com.yx.corelib.xml.function.FunctionStep;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.function.GetkeybyseedStep;
import com.yx.corelib.xml.function.GetkeybyseedStepEx;
import com.yx.corelib.xml.function.JudgeTipJumpStep;
import com.yx.corelib.xml.function.LoadConfigStep;
import com.yx.corelib.xml.function.NetdecryptStep;
import com.yx.corelib.xml.function.ParseDecryptFileStep;
import com.yx.corelib.xml.function.QueryYQJFFileInfoStep;
import com.yx.corelib.xml.function.ReturnActiveSystemIDStep;
import com.yx.corelib.xml.function.ReturnMenuIDStep;
import com.yx.corelib.xml.function.ReturnStep;
import com.yx.corelib.xml.function.ReturnToMenuStep;
import com.yx.corelib.xml.function.SaveConfigStep;
import com.yx.corelib.xml.function.SaveReadEcuFileStep;
import com.yx.corelib.xml.function.SaveWriteEcuFileStep;
import com.yx.corelib.xml.function.SeparateStep;
import com.yx.corelib.xml.function.SetControlStateStep;
import com.yx.corelib.xml.function.SetControlValueStep;
import com.yx.corelib.xml.function.ShowImageStep;
import com.yx.corelib.xml.function.ShowListStep;
import com.yx.corelib.xml.function.ShowStep;
import com.yx.corelib.xml.function.StepInfo;
import com.yx.corelib.xml.function.UpdateDSCtrlStateStep;
import com.yx.corelib.xml.function.UpdateRealStateValueStep;
import com.yx.corelib.xml.function.UpdateTimerCountStep;
import com.yx.corelib.xml.function.UpdateUIStep;
import com.yx.corelib.xml.model.CommandInfo;
import com.yx.corelib.xml.model.ComboBoxItem;
import com.yx.corelib.xml.model.DTC;
import com.yx.corelib.xml.model.DataStreamGroup;
import com.yx.corelib.xml.model.DataStreamParam;
import com.yx.corelib.xml.model.DtcConfig;
import com.yx.corelib.xml.model.EcuInfoGroup;
import com.yx.corelib.xml.model.FontInfo;
import com.yx.corelib.xml.model.FunctionHooks;
import com.yx.corelib.xml.model.MDSMenu;
import com.yx.corelib.xml.model.MainMenuConfig;
import com.yx.corelib.xml.model.ModelStore;
import com.yx.corelib.xml.model.ParamInfo;
import com.yx.corelib.xml.model.StrTable;
import com.yx.corelib.xml.model.SwitchInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Its only instance state is the string table. Every result goes either into the returned object
 * or into ModelStore's static maps and setters, so the order in which files and sections are read
 * decides what those maps hold. For example, it decides which data streams a later
 * data_stream_reference can find.
 */
public class XmlConfigParser {


    /**
     * String table passed to every StringTranslator.translate call, so texts are translated as
     * they are read rather than on display. The constructor keeps the caller's map reference
     * itself, so entries the caller adds later are seen by later parses.
     */
    private Map<String, StrTable> strTableMap;

    /**
     * Stores the table for all translations. Nothing is read until parseMainXml, parseIncludeXml
     * or one of the public section methods is called.
     */
    public XmlConfigParser(Map<String, StrTable> strTableMap) {
        this.strTableMap = strTableMap;
    }

    /**
     * Runs once on each freshly parsed unit, right after parseFunctionUnit, from both the include
     * and the Main.xml paths. It sets the unit's current step to -1, then pulls steps with
     * getNextStep until it returns null. For each call_protocol step it rewrites the step's
     * parameters in place.
     */
    private void prepareSteps(FunctionUnit fu) {
        fu.setCurrentStep(-1);
        FunctionStep fs = null;
        while ((fs = fu.getNextStep()) != null) {
            // Only the call_protocol branch of parseFunctionUnit sets step type 1, so the cast
            // meets the CallProtocolStep built there.
            if (fs.getStepType() == 1) {//ecu协议
                CallProtocolStep callProtocolStep = (CallProtocolStep) fs;
                List<ParamInfo> pis = callProtocolStep.getParamInfo();
                // The list is the step's own parameter list, so a resolved value replaces the raw
                // one for every later reader of that step.
                for (int i = 0; i < pis.size(); i++) {
                    // type 6 parameters refer to a command and are resolved here
                    if (pis.get(i).getType() == 6) {
                        pis.get(i).setValue(ModelStore.resolveCommand(pis.get(i).getValue()));
                    }
                }
            }
        }
    }


    /**
     * Recursive reader for the inside of one data_stream_lib group. It is entered with the parser
     * on the first tag after the group's start tag, and returns on the first closing group tag it
     * meets. Nested groups are read by recursive calls, which consume their own closing tags, so
     * that first closing tag is this group's own. It moves with nextTag, so any non-whitespace
     * text between tags throws XmlPullParserException. That exception is caught below and ends
     * this level only. Elements other than group, data_stream, data_stream_reference and ds_group
     * add nothing.
     */
    private void parseGroups(DataStreamGroup dsg, XmlPullParser parser) {
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // A nested group gets empty LinkedHashMaps up front, so its streams and
                        // sub-groups keep document order and later code can put into them without
                        // null checks.
                        if ("group".equals(nodeName)) {
                            DataStreamGroup tempDsg = new DataStreamGroup();
                            tempDsg.setDataStreamMap(new LinkedHashMap<>());
                            tempDsg.setSubGroupMap(new LinkedHashMap<>());
                            tempDsg.setId(parser.getAttributeValue(null, "ID"));
                            tempDsg.setVisible(parser.getAttributeValue(null, "visible"));
                            tempDsg.setCaption(StringTranslator.translate(
                                    strTableMap, parser.getAttributeValue(null, "caption")));
                            // Keyed by the raw ID attribute. A repeated ID replaces the earlier
                            // group's value but keeps its first position in the LinkedHashMap.
                            dsg.getSubGroupMap()
                                    .put(tempDsg.getId(), tempDsg);
                            // The parser must leave the group's start tag first. Otherwise the
                            // recursive call would see this same group tag again, create another
                            // child and recurse without end.
                            parser.nextTag();
                            // Returns with the parser on the nested group's closing tag. The
                            // nextTag at the loop end then moves past it, so that tag is never
                            // mistaken for this level's end.
                            parseGroups(tempDsg, parser);
                        } else if ("data_stream".equals(nodeName)) {
                            DataStreamInfo dsInfo = new DataStreamInfo();
                            // A data_stream whose ID comes back null from normalizeId is not
                            // recorded. The break only leaves the switch, so the loop then walks
                            // on into that element's contents.
                            String strID = IdUtils.normalizeId(
                                    parser.getAttributeValue(null, "ID"));
                            if (strID == null) {
                                break;
                            }
                            dsInfo.setStrID(strID);
                            dsInfo.setStrCaption(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "caption")));
                            dsInfo.setStrUnit(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "unit")));
                            dsInfo.setStrMinValue(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "min")));
                            dsInfo.setStrMaxValue(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "max")));
                            dsInfo.setBNumericTypes(
                                    ValueParser.toBoolean(StringTranslator.translate(strTableMap, parser.getAttributeValue(null,
                                            "numeric_types"))));
                            dsInfo.setSeriesAndDataset();
                            // A stream counts as standard only when both translated bounds differ
                            // from the empty string. For example, min="0" with max="100" sets it,
                            // while min="0" with max="" leaves the default.
                            if (!"".equals(dsInfo.getStrMaxValue()) && !"".equals(dsInfo.getStrMinValue())) {
                                dsInfo.setStandard(true);
                            }
                            // visible is read on the start tag, where the attributes are. Then
                            // steps off it: parseDataStreamParam reads the children and stops on
                            // the closing data_stream tag without moving past it, so the nextTag
                            // at the loop end continues from there.
                            String visible = parser.getAttributeValue(null, "visible");
                            parser.next();
                            dsInfo.setObjDataStreamParam(parseDataStreamParam(parser, "data_stream"));

                            // A stream marked visible="false" is still read in full, which keeps
                            // the parser moving past its children, but it goes into neither map.
                            // Any other value, or no attribute, lets it in.
                            if (!"false".equals(visible)) {
                                // The key is the normalized ID, trimmed and parsed as an int, so a
                                // normalized "12" is stored under 12. A non-numeric ID throws
                                // NumberFormatException. This method does not catch that
                                // exception, so it reaches parseDataStreamGroupMap and ends the
                                // whole data_stream_lib section there. A repeated numeric ID
                                // replaces the earlier stream in both maps.
                                dsg.getDataStreamMap().put(Integer.parseInt(dsInfo.getStrID().trim()), dsInfo);
                                // The global map spans all groups and all included files.
                                // data_stream_reference elements look up their target here, so a
                                // reference can only find streams put here before it.
                                ModelStore.getDataStreamInfoMap().put(Integer.parseInt(dsInfo.getStrID().trim()), dsInfo);
                            }

                        } else if ("data_stream_reference".equals(nodeName)) {
                            DataStreamInfo dsInfo = new DataStreamInfo();
                            // The reference's own ID is used as written here and trimmed only when
                            // parsed for the key below, while reference_ID goes through
                            // normalizeId for storage and through ValueParser.toInt for the
                            // lookup.
                            String strID = parser.getAttributeValue(null, "ID");
                            if (strID == null) {
                                break;
                            }
                            dsInfo.setStrID(strID);

                            // The lookup finds a stream only if an earlier data_stream element
                            // with that number was visible and has already been stored. Otherwise
                            // referenced is null and the caption falls back to the translation of
                            // the empty string.
                            DataStreamInfo referenced = ModelStore.getDataStreamInfoMap()
                                    .get(ValueParser.toInt(parser.getAttributeValue(null, "reference_ID")));
                            // The caption is taken from the referenced stream, not from an
                            // attribute of the reference element, unlike the freeze-frame reader
                            // further down.
                            dsInfo.setStrCaption(StringTranslator.translate(strTableMap, referenced !=
                                    null ? referenced.getStrCaption() : ""));
                            dsInfo.setbReferenceType(true);
                            dsInfo.setStrReferenceID(IdUtils.normalizeId(parser.getAttributeValue(null, "reference_ID")));
                            dsInfo.setSeriesAndDataset();
                            // References are stored without any visible check. Their numeric key
                            // comes from the trimmed ID, so a non-numeric ID throws
                            // NumberFormatException just as data_stream does.
                            dsg.getDataStreamMap().put(Integer.parseInt(dsInfo.getStrID().trim()), dsInfo);
                            ModelStore.getDataStreamInfoMap().put(Integer.parseInt(dsInfo.getStrID().trim()), dsInfo);
                        } else if ("ds_group".equals(nodeName)) {
                            // nextText returns the element's text and leaves the parser on the
                            // closing ds_group tag, so the nextTag at the loop end continues after
                            // the element. An element with child tags would make nextText throw
                            // instead.
                            String groupIds = parser.nextText();
                            LogUtils.debug("cdz","ds_group="+groupIds);
                            List<DataStreamGroup> groups = dsg.getDsGroups();
                            if(groups == null){
                                groups = new ArrayList<DataStreamGroup>();
                                dsg.setDsGroups(groups);
                            }
                            // IDs are split on commas without trimming. For example, "3,4" yields
                            // placeholder groups "3" and "4", while "3, 4" yields "3" and " 4".
                            // Several ds_group elements in one group append to the same list.
                            String[] ids = groupIds.split(",");
                            for (String id : ids) {
                                DataStreamGroup placeholder = new DataStreamGroup();
                                placeholder.setId(id);
                                LogUtils.debug("cdz","ds_group111="+id);
                                groups.add(placeholder);
                            }
                        }
                        break;
                    // Reaching a closing group tag ends this call with the parser left on it.
                    // Callers rely on that position to step past the tag themselves.
                    case XmlPullParser.END_TAG:
                        if ("group".equals(nodeName)) {
                            return;
                        }
                        break;
                }
                // nextTag skips whitespace-only text, which is why the switch never needs a TEXT
                // case.
                eventType = parser.nextTag();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the children of a data_stream or ECU_information element into one DataStreamParam and
     * stops on the closing tag named endTag, without moving past it. It moves with next, so text
     * and tags it does not know are simply stepped over. command_id text is resolved through
     * ModelStore.resolveCommand, while offset, byte count, formula and format text are stored as
     * read. If the same child appears twice, the later one wins. If the end tag is never found,
     * the loop runs to the end of the document and returns what it collected.
     */
    private DataStreamParam parseDataStreamParam(XmlPullParser parser, String endTag) {
        DataStreamParam ret = new DataStreamParam();
        try {
            int eventType = parser.getEventType();
            boolean flag = false;
            // The flag stops the loop as soon as endTag has been seen, so the parser is not
            // advanced past it.
            while (eventType != XmlPullParser.END_DOCUMENT && !flag) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("command_id".equals(nodeName)) {
                            // nextText leaves the parser on the child's own closing tag, which
                            // never equals endTag here, so the loop simply steps on.
                            ret.setCommandId(ModelStore.resolveCommand(parser.nextText()));
                        } else if ("valid_byte_offset".equals(nodeName)) {
                            ret.setValidByteOffset(parser.nextText());
                        } else if ("valid_byte_number".equals(nodeName)) {
                            ret.setValidByteNumber(parser.nextText());
                        } else if ("caculate".equals(nodeName)) {
                            // Only the type attribute of caculate is read. Any text or children
                            // inside it pass through the loop unused.
                            ret.setCalculateType(parser.getAttributeValue(null, "type"));
                        } else if ("formula".equals(nodeName)) {
                            ret.setFormula(parser.nextText());
                        } else if ("format".equals(nodeName)) {
                            ret.setFormat(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (endTag.equals(nodeName)) {
                            flag = true;
                        }
                        break;
                }
                // Skipping the advance keeps the parser on endTag, which the callers expect:
                // parseGroups continues with nextTag and parseEcuInformations with next.
                if (!flag) {
                    eventType = parser.next();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Freeze-frame counterpart of parseGroups with the same entry and exit positions. It also
     * recurses into nested groups and keeps hidden streams out of the maps. Visible streams and
     * references go into ModelStore's freeze-frame map instead of the data stream map. A reference
     * takes its caption from its own caption attribute rather than from a lookup, and ds_group
     * elements are not handled.
     */
    private void parseDataStreamGroups(DataStreamGroup groups, XmlPullParser parser) {
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("group".equals(nodeName)) {
                            DataStreamGroup tempDsg = new DataStreamGroup();
                            tempDsg.setDataStreamMap(new LinkedHashMap<>());
                            tempDsg.setSubGroupMap(new LinkedHashMap<>());
                            tempDsg.setId(parser.getAttributeValue(null, "ID"));
                            tempDsg.setVisible(parser.getAttributeValue(null, "visible"));
                            tempDsg
                                    .setCaption(StringTranslator.translate(strTableMap,
                                            parser.getAttributeValue(null, "caption")));
                            groups.getSubGroupMap().put(tempDsg.getId(), tempDsg);
                            // Moves off the group start tag before recursing, for the same reason
                            // as in parseGroups: otherwise the child call would rebuild this group
                            // forever.
                            parser.nextTag();
                            parseDataStreamGroups(tempDsg, parser);
                        } else if ("data_stream".equals(nodeName)) {
                            DataStreamInfo dsInfo = new DataStreamInfo();
                            String strID = IdUtils.normalizeId(
                                    parser.getAttributeValue(null, "ID"));
                            if (strID == null) {
                                break;
                            }
                            dsInfo.setStrID(strID);
                            dsInfo.setStrCaption(StringTranslator.translate(strTableMap, parser.
                                    getAttributeValue(null, "caption")));
                            dsInfo.setStrUnit(StringTranslator.translate(strTableMap, parser.
                                    getAttributeValue(null, "unit")));
                            dsInfo.setStrMinValue(StringTranslator.translate(strTableMap, parser.
                                    getAttributeValue(null, "min")));
                            dsInfo.setStrMaxValue(StringTranslator.translate(strTableMap, parser.
                                    getAttributeValue(null, "max")));
                            dsInfo.setBNumericTypes(ValueParser.toBoolean(StringTranslator
                                    .translate(strTableMap, parser.
                                            getAttributeValue(null, "numeric_types"))));
                            dsInfo.setSeriesAndDataset();
                            if (!"".equals(dsInfo.getStrMaxValue()) && !"".equals(dsInfo.getStrMinValue())) {
                                dsInfo.setStandard(true);
                            }
                            // Read on the start tag, before next moves the parser to the children,
                            // because attributes are only available there.
                            String visible = parser.getAttributeValue(null, "visible");
                            parser.next();
                            dsInfo.setObjDataStreamParam(parseDataStreamParam(parser, "data_stream"));
                            if (!"false".equals(visible)) {
                                groups.getDataStreamMap().put(Integer.parseInt(dsInfo.getStrID().trim()), dsInfo);
                                // Freeze-frame streams share numeric keys with nothing else, so a
                                // freeze-frame stream and a live stream may both use ID 12 without
                                // replacing each other.
                                ModelStore.getFreezeFrameDataStreamInfoMap().put(Integer.parseInt(dsInfo.getStrID().trim()), dsInfo);
                            }
                        } else if ("data_stream_reference".equals(nodeName)) {
                            DataStreamInfo dsInfo = new DataStreamInfo();
                            String strID = parser.getAttributeValue(null, "ID");
                            if (strID == null) {
                                break;
                            }
                            dsInfo.setStrID(strID);
                            // Unlike the live data_stream_reference, the caption here comes from
                            // the element's own caption attribute, so references work whatever
                            // order the streams appear in.
                            dsInfo.setStrCaption(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "caption")));
                            dsInfo.setbReferenceType(true);
                            dsInfo.setStrReferenceID(IdUtils.normalizeId(parser.getAttributeValue(null, "reference_ID")));
                            dsInfo.setSeriesAndDataset();
                            groups.getDataStreamMap().put(Integer.parseInt(dsInfo.getStrID().trim()), dsInfo);
                            ModelStore.getFreezeFrameDataStreamInfoMap().put(Integer.parseInt(dsInfo.getStrID().trim()), dsInfo);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("group".equals(nodeName)) {
                            return;
                        }
                        break;
                }
                eventType = parser.nextTag();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads command elements until the closing endTag tag. Each command's attributes and text
     * become a CommandInfo stored under getKey, and every key is also appended to strList. The
     * returned HashMap does not keep document order; strList does, and the include loop stores it
     * as the command ID list. If two commands share a key, the map keeps the later one while
     * strList holds the key twice.
     */
    private Map<String, CommandInfo> parseCommands(
            XmlPullParser parser, String endTag, List<String> strList) {
        Map<String, CommandInfo> ret = new HashMap<>();
        try {
            int eventType = parser.getEventType();
            boolean flag = false;
            int index=0;
            while (eventType != XmlPullParser.END_DOCUMENT && !flag) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("command".equals(nodeName)) {
                            CommandInfo cmdInfo = new CommandInfo();
                            // Index counts only command elements and is post-incremented, so the
                            // first command gets "0", the second "1", and so on, whatever else
                            // sits between them.
                            cmdInfo.setIndex(String.format("%d", index++));
                            cmdInfo.setId(parser.getAttributeValue(null, "ID"));
                            cmdInfo.setBufferOffset(parser.getAttributeValue(null, "buffer_offset"));
                            cmdInfo.setReserved(parser.getAttributeValue(null, "reserved"));
                            cmdInfo.setLength(parser.getAttributeValue(null, "length"));
                            // nextText takes the command's text and leaves the parser on its
                            // closing tag, so the next call to next moves on to the following
                            // command.
                            cmdInfo.setCommand(parser.nextText());
                            // The key is derived by CommandInfo from fields set above, so every
                            // field it may use must be set before this put.
                            ret.put(cmdInfo.getKey(), cmdInfo);
                            strList.add(cmdInfo.getKey());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (endTag.equals(nodeName)) {
                            flag = true;
                        }
                        break;
                }
                if (!flag) {
                    eventType = parser.next();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Shared reader for DTC_configs, freeze_DTC_configs, freeze_DS_configs and
     * special_function_configs. Each keyName element starts a DtcConfig with ID and
     * template_number. Every other start tag inside is treated as one command line for the current
     * config. The closing keyName tag stores the config, and the closing mapName tag ends the loop
     * with the parser on it. Command elements must sit inside a keyName element, because
     * configInfo is null outside one.
     */
    private Map<String, DtcConfig> parseDtcConfigs(XmlPullParser parser, String
            mapName, String keyName) {
        Map<String, DtcConfig> dtcConfigMap = new LinkedHashMap<>();
        try {
            int eventType = parser.getEventType();
            boolean flag = false;
            DtcConfig configInfo = null;
            while (eventType != XmlPullParser.END_DOCUMENT && !flag) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // keyName is matched exactly by case, while command elements are
                        // recognised by anything that is not keyName. So the command elements' own
                        // names do not matter.
                        if (keyName.equals(nodeName)) {
                            configInfo = new DtcConfig();
                            configInfo.setId(parser.getAttributeValue(null, "ID"));
                            configInfo.setTemplateNumber(parser.getAttributeValue(null, "template_number"));
                        } else {
                            // With command_flag set, only "true" in any case adds a command. Its
                            // text is resolved through ModelStore.resolveCommand, and empty text
                            // is skipped. With any other value the text is left unread and stepped
                            // over by next, so the element adds nothing.
                            String commandFlag = parser.getAttributeValue(null, "command_flag");
                            if (!TextUtils.isEmpty(commandFlag)) {
                                if (commandFlag.equalsIgnoreCase("true")) {
                                    String cmd = parser.nextText();
                                    if (!TextUtils.isEmpty(cmd)) {
                                        // Only flagged text is resolved. Unflagged text is stored
                                        // as written in the branch below.
                                        configInfo.addCommand(ModelStore.resolveCommand(cmd));
                                    }
                                }
                            } else {
                                // Without command_flag the raw text is added even when it is
                                // empty, since nextText returns the empty string for an element
                                // with no text.
                                configInfo.addCommand(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (mapName.equals(nodeName)) {
                            flag = true;
                        } else if (keyName.equals(nodeName)) {
                            // The LinkedHashMap keeps configs in file order. A repeated ID keeps
                            // its first position but takes the later config.
                            dtcConfigMap.put(configInfo.getId(), configInfo);
                            configInfo = null;
                        }
                        break;
                }
                if (!flag) {
                    eventType = parser.next();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return dtcConfigMap;
    }

    /**
     * Reads the enter_function and quit_function texts of a data_stream_config section until the
     * closing mapName tag. Element names are matched case-insensitively and other elements are
     * ignored. A repeated element replaces the earlier text, and a missing one leaves the hook
     * unset.
     */
    private FunctionHooks parseFunctionHooks(XmlPullParser parser, String mapName) {
        FunctionHooks hooks = new FunctionHooks();

        try {
            int eventType = parser.getEventType();
            boolean flag = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !flag) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // nextText leaves the parser on the closing enter_function tag, so the
                        // next call to next continues after it.
                        if ("enter_function".equalsIgnoreCase(nodeName)) {
                            hooks.setEnterFunction(parser.nextText());
                        } else if ("quit_function".equalsIgnoreCase(nodeName)) {
                            hooks.setQuitFunction(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (mapName.equals(nodeName)) {
                            flag = true;
                        }
                        break;
                }
                if (!flag) {
                    eventType = parser.next();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return hooks;
    }


    /**
     * size is required: Integer.parseInt of a missing or non-numeric value throws
     * NumberFormatException. That ends the section here with the fonts read so far, and the
     * include loop then resumes inside the section. bold, underline and italic are true only for
     * "true" in any case; missing means false.
     */
    private Map<String, FontInfo> parseFonts(XmlPullParser parser, String mapName, String keyName) {
        Map<String, FontInfo> fontMap = new LinkedHashMap<>();
        try {
            int eventType = parser.getEventType();
            boolean flag = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !flag) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Only elements named exactly keyName become fonts. Other tags inside the
                        // section are stepped over.
                        if (keyName.equals(nodeName)) {
                            FontInfo fontInfo = new FontInfo();
                            fontInfo.setId(parser.getAttributeValue(null, "ID"));
                            fontInfo.setSize(Integer.parseInt(parser.getAttributeValue(null, "size")));
                            fontInfo.setBold(Boolean.parseBoolean(parser.getAttributeValue(null, "bold")));
                            fontInfo.setUnderline(Boolean.parseBoolean(parser.getAttributeValue(null, "underline")));
                            fontInfo.setItalic(Boolean.parseBoolean(parser.getAttributeValue(null, "italic")));
                            // Fonts are kept in file order by ID. A repeated ID replaces the
                            // earlier font while keeping its first position.
                            fontMap.put(fontInfo.getId(), fontInfo);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (mapName.equals(nodeName)) {
                            flag = true;
                        }
                        break;
                }
                if (!flag) {
                    eventType = parser.next();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return fontMap;

    }

    /**
     * Reads switch elements, each with case children that map a value attribute to their text and
     * an optional default text. Each switch is stored when its closing keyName tag is met, and the
     * loop ends on the closing mapName tag. For example, a switch with ID s holding case value 1
     * with text A and default B gives cases {1=A} and default B. The outer map is a HashMap, so
     * switch order is not kept. case and default must appear inside a switch, since caseMap and
     * switchInfo are null outside one.
     */
    private Map<String, SwitchInfo> parseSwitches(XmlPullParser parser, String mapName, String keyName) {
        Map<String, SwitchInfo> switches = new HashMap<>();
        try {
            int eventType = parser.getEventType();
            boolean flag = false;
            SwitchInfo switchInfo = null;
            Map<String, String> caseMap = null;
            while (eventType != XmlPullParser.END_DOCUMENT && !flag) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if (keyName.equals(nodeName)) {
                            switchInfo = new SwitchInfo();
                            // A fresh LinkedHashMap per switch keeps the cases in file order. A
                            // repeated case value keeps its first position but takes the later
                            // text.
                            caseMap = new LinkedHashMap<>();
                            switchInfo.setId(parser.getAttributeValue(null, "ID"));
                        } else if ("case".equalsIgnoreCase(nodeName)) {
                            // The value attribute is read before nextText moves the parser to the
                            // closing case tag, because attributes are only available on the start
                            // tag.
                            caseMap.put(parser.getAttributeValue(null, "value"), parser.nextText());
                        } else if ("default".equalsIgnoreCase(nodeName)) {
                            switchInfo.setDefaultValue(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (mapName.equals(nodeName)) {
                            flag = true;
                        } else if (keyName.equals(nodeName)) {
                            // The cases are attached only at the closing tag, so a switch cut
                            // short by an exception is not stored at all.
                            switchInfo.setCases(caseMap);
                            switches.put(switchInfo.getId(), switchInfo);
                            switchInfo = null;
                            caseMap = null;
                        }
                        break;
                }
                if (!flag) {
                    eventType = parser.next();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return switches;

    }

    /**
     * Reads DTC elements until the closing endTag tag. The element's attributes give ID,
     * translated caption, link file and repair guide function, and its text gives the translated
     * description. It moves with next so the TEXT events reach the switch. The result is a HashMap
     * keyed by ID with no order. The parser is left on the closing endTag tag.
     */
    public Map<String, DTC> parseDtcs(XmlPullParser parser, String endTag) {
        Map<String, DTC> dtcMap = new HashMap<>();
        try {
            int eventType = parser.getEventType();
            boolean flag = false;
            DTC dtcInfo = null;
            while (eventType != XmlPullParser.END_DOCUMENT && !flag) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        // A new DTC replaces the current one, so a DTC nested inside another would
                        // take over the outer one's text and closing tag.
                        if ("DTC".equals(nodeName)) {
                            dtcInfo = new DTC();
                            dtcInfo.setId(parser.getAttributeValue(null, "ID"));
                            dtcInfo.setCaption(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "caption")));
                            dtcInfo.setLinkFile(parser.getAttributeValue(null, "link_file"));
                            dtcInfo.setRepairGuideFunction(parser.getAttributeValue(null, "repair_guide_function"));
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String caption = parser.getText();
                        // Text containing a newline or tab, such as indentation between tags, is
                        // ignored, so a description must sit on one line without tabs. Text
                        // outside a DTC, such as a space between two of them, is ignored too.
                        if (dtcInfo != null && caption != null && caption.indexOf('\n') < 0 && caption.indexOf('\t') < 0) {
                            // Each qualifying text event overwrites the description, so if a DTC's
                            // text is split into several events the last one wins.
                            dtcInfo.setDescription(StringTranslator.translate(strTableMap, caption));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (endTag.equals(nodeName)) {
                            flag = true;
                        } else if ("DTC".equals(nodeName)) {
                            // A repeated ID keeps the first DTC and drops the later one, unlike
                            // most other maps here, where the later entry wins.
                            if (dtcMap.get(dtcInfo.getId()) == null) {
                                dtcMap.put(dtcInfo.getId(), dtcInfo);
                            }
                            dtcInfo = null;
                        }
                        break;
                }
                if (!flag) {
                    eventType = parser.next();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return dtcMap;
    }

    /**
     * Reads the top-level groups of data_stream_lib until the closing endTag tag and returns them
     * keyed by ID in file order. Each group's contents are read by parseGroups. Top-level groups
     * also carry note, label and type, which nested groups do not get. Streams are also entered
     * into ModelStore's data stream map as a side effect. The parser is left on the closing endTag
     * tag.
     */
    public Map<String, DataStreamGroup>  parseDataStreamGroupMap(XmlPullParser parser, String endTag) {
        Map<String, DataStreamGroup> dsMaps = new LinkedHashMap<>();
        try {
            int eventType = parser.getEventType();
            boolean flag = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !flag) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if ("group".equals(nodeName)) {
                            DataStreamGroup tempDsg = new DataStreamGroup();
                            tempDsg.setDataStreamMap(new LinkedHashMap<>());
                            tempDsg.setSubGroupMap(new LinkedHashMap<>());
                            tempDsg.setId(parser.getAttributeValue(null, "ID"));
                            tempDsg.setVisible(parser.getAttributeValue(null, "visible"));
                            tempDsg.setCaption(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "caption")));
                            // The note is translated through the string table. label and type are
                            // stored as written.
                            tempDsg.setNote(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "note")));
                            tempDsg.setLabel(parser.getAttributeValue(null, "label"));
                            tempDsg.setType(parser.getAttributeValue(null, "type"));
                            // Put before its contents are read, so a group whose contents fail
                            // part way is still returned with the streams read so far.
                            dsMaps.put(tempDsg.getId(), tempDsg);
                            // parseGroups needs the parser on the first tag inside the group, not
                            // on the group's own start tag. The value stored in eventType here is
                            // replaced again before the switch reads it.
                            eventType = parser.nextTag();
                            parseGroups(tempDsg, parser);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (endTag.equals(nodeName)) {
                            flag = true;
                        }
                        break;
                }
                if (!flag) {
                    eventType = parser.nextTag();
                }
            }
        } catch (NumberFormatException e) {
            // A NumberFormatException from a non-numeric data_stream ID inside parseGroups ends up
            // here. It stops the section with the groups read so far and leaves the parser inside
            // the section. The include loop then walks on from that point.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return dsMaps;
    }

    /**
     * Reads ECU_informations: each group becomes an EcuInfoGroup holding two maps keyed by the
     * ECU_information ID, one of translated captions and one of DataStreamParam read by
     * parseDataStreamParam. Groups are stored at their closing tag, keyed by group ID in file
     * order. ECU_information elements must lie inside a group, since the maps are null outside
     * one.
     */
    public Map<String, EcuInfoGroup> parseEcuInformations(XmlPullParser parser, String endTag) {
        Map<String, EcuInfoGroup> ecuInfoGroups = new LinkedHashMap<>();
        try {
            int eventType = parser.getEventType();
            boolean flag = false;
            EcuInfoGroup info = null;
            Map<Integer, String> captions = null;
            Map<Integer, DataStreamParam> commands = null;
            while (eventType != XmlPullParser.END_DOCUMENT && !flag) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if ("group".equals(nodeName)) {
                            info = new EcuInfoGroup();
                            captions = new LinkedHashMap<>();
                            commands = new LinkedHashMap<>();
                            info.setId(parser.getAttributeValue(null, "ID"));
                            info.setCaption(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "caption")));
                        } else if ("ECU_information".equals(nodeName)) {
                            // An ECU_information without an ID is skipped. Its children are then
                            // stepped over by next and match none of the names here, so they add
                            // nothing.
                            String idStr = parser.getAttributeValue(null, "ID");
                            if (idStr != null) {
                                int id = ValueParser.toInt(idStr);
                                String caption = StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "caption"));
                                // The ID goes through ValueParser.toInt, so IDs with the same
                                // number, such as those only differing in spaces if toInt ignores
                                // them, share one slot. The later element wins in both maps.
                                captions.put(id, caption);
                                // Moves to the first child tag, or to the closing tag of an empty
                                // element, in which case parseDataStreamParam stops at once and
                                // returns an empty DataStreamParam. Either way the parser ends on
                                // the closing ECU_information tag.
                                parser.nextTag();
                                DataStreamParam param = parseDataStreamParam(parser, "ECU_information");
                                commands.put(id, param);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (endTag.equals(nodeName)) {
                            flag = true;
                        } else if ("group".equals(nodeName)) {
                            // Both maps are attached only when the group closes, so a group cut
                            // short by an exception is not returned.
                            info.setCaptions(captions);
                            info.setParams(commands);
                            ecuInfoGroups.put(info.getId(), info);
                            info = null;
                            captions = null;
                        }
                        break;
                }
                if (!flag) {
                    eventType = parser.next();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return ecuInfoGroups;
    }

    /**
     * Freeze-frame counterpart of parseDataStreamGroupMap. It reads top-level groups until the
     * closing endTag tag, keyed by ID in file order, and hands each group's contents to
     * parseDataStreamGroups. Streams therefore land in ModelStore's freeze-frame map. Top-level
     * groups here carry only ID, visible and caption.
     */
    public Map<String, DataStreamGroup> parseFreezeFrameGroups(XmlPullParser parser, String endTag) {
        Map<String, DataStreamGroup> dsMaps = new LinkedHashMap<>();
        try {
            int eventType = parser.getEventType();
            boolean flag = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !flag) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if ("group".equals(nodeName)) {
                            DataStreamGroup tempDsg = new DataStreamGroup();
                            tempDsg.setDataStreamMap(new LinkedHashMap<>());
                            tempDsg.setSubGroupMap(new LinkedHashMap<>());
                            tempDsg.setId(parser.getAttributeValue(null, "ID"));
                            tempDsg.setVisible(parser.getAttributeValue(null, "visible"));
                            tempDsg.setCaption(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "caption")));
                            dsMaps.put(tempDsg.getId(), tempDsg);
                            eventType = parser.nextTag();
                            parseDataStreamGroups(tempDsg, parser);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (endTag.equals(nodeName)) {
                            flag = true;
                        }
                        break;
                }
                if (!flag) {
                    eventType = parser.nextTag();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return dsMaps;
    }

    /**
     * Reads one included file and dispatches each known top-level section to its reader. For each
     * section it first steps into it with nextTag, then hands the reader's result to the matching
     * ModelStore setter. Menus and function units are added to the maps ModelStore returns at the
     * start. The other sections are passed as whole new objects, so what ModelStore keeps when
     * several files hold the same section depends on those setters. Any exception listed below
     * stops the rest of this file but not the caller.
     */
    public void parseIncludeXml(String fileName) {
         // Taken once before reading, so every menu and function in this file goes into these same
         // map objects.
         Map<String, MDSMenu> menuMap = ModelStore.getMenuMap();
         Map<String, FunctionUnit> fuMap = ModelStore.getFunctionUnitMap();
        String path = FileUtils.getReadablePath(fileName);
        LogUtils.info("cdz","parseIncludeXml path="+fileName);
        // Try-with-resources closes the stream however the parse ends. The path itself is released
        // separately in the finally block.
        try (FileInputStream stream = new FileInputStream(path)) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Menus here go into the flat menu map by ID, not into the main menu tree,
                        // so a repeated ID replaces the earlier menu.
                        if ("menu".equals(nodeName)) {
                            MDSMenu menu = new MDSMenu();
                            menu.setStyle(parser.getAttributeValue(null, "style"));
                            menu.setId(parser.getAttributeValue(null, "ID"));

                            // The raw key is kept next to the translated caption, so the caption
                            // can be looked up again from the key.
                            menu.setCaptionKey(parser.getAttributeValue(null, "caption"));
                            menu.setCaption(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "caption")));
                            menu.setFunction(parser.getAttributeValue(null, "function"));
                            menu.setType(parser.getAttributeValue(null, "type"));
                            menu.setPath(parser.getAttributeValue(null, "path"));
                            String projectHide= parser.getAttributeValue(null, "project_hide");
                            String projectShow= parser.getAttributeValue(null, "project_show");
                            String permission= parser.getAttributeValue(null, "permission");
                            // A non-empty permission must be a decimal integer. Otherwise
                            // Integer.valueOf throws NumberFormatException, which is caught at the
                            // end of this method and stops the rest of the file. A missing or
                            // empty permission becomes 0.
                            if(permission!=null && !permission.isEmpty()) {
                                menu.setPermission(Integer.valueOf(permission));
                            }else {
                                menu.setPermission(0);
                            }
                            // parseSubMenus runs before the project checks below, so the parser
                            // moves past the menu's children even when the menu is dropped.
                            parser.nextTag();
                            parseSubMenus(menu, parser);
                            // Outcome of the checks: with project_show present, the menu is stored
                            // only if StrUtils.containsToken finds the current project in it, and
                            // project_hide is then ignored. Without project_show, it is stored
                            // unless project_hide is present and contains the current project.
                            // Repeated puts of the same menu under the same ID leave a single
                            // entry.
                            if(projectShow!=null) {
                                // a menu not shown for the current project is skipped
                                if(!StrUtils.containsToken(AppConst.CURRENT_PROJECT,projectShow)) {
                                    break;
                                }
                                menuMap.put(menu.getId(), menu);
                            }
                            if(projectHide!=null) {
                                if(!StrUtils.containsToken(AppConst.CURRENT_PROJECT,projectHide)) {
                                    menuMap.put(menu.getId(), menu);
                                }
                            }else {
                                menuMap.put(menu.getId(), menu);
                            }
                        } else if ("function".equals(nodeName)) {
                            // The ID must be present, because trim is called on it directly. The
                            // trimmed ID is both the unit's own ID and its map key.
                            String fid = parser.getAttributeValue(null, "ID");
                            String param = parser.getAttributeValue(null, "param");
                            parser.nextTag();
                            FunctionUnit fu = parseFunctionUnit(parser, "function");
                            fu.setStrId(fid.trim());
                            // Only functions from included files get their param attribute passed
                            // to formatParam. Functions read from Main.xml skip this call.
                            fu.formatParam(param);
                            // Runs after the unit's steps are in place, since it walks them.
                            prepareSteps(fu);
                            if (fuMap != null) {
                                fuMap.put(fid.trim(), fu);
                            }
                        } else if ("DTC_lib".equals(nodeName)) {
                            // Builds a new DtcLib from the repair guide path and stores it before
                            // the DTC list is read. So even a DTC list that fails part way leaves
                            // the new DtcLib in ModelStore.
                            String repairGuidePath = parser.getAttributeValue(null, "repair_guide_path");
                            DtcLib dtcLib = new DtcLib();
                            dtcLib.setRepairguidepath(repairGuidePath);
                            ModelStore.setDtcLib(dtcLib);
                            parser.nextTag();
                            ModelStore.setDtcMap(parseDtcs(parser, "DTC_lib"));
                        } else if ("data_stream_lib".equals(nodeName)) {
                            parser.nextTag();
                            ModelStore.setDataStreamGroupMap(parseDataStreamGroupMap(parser, "data_stream_lib"));
                        } else if ("freeze_frame_data_stream_lib".equals(nodeName)) {
                            parser.nextTag();
                            ModelStore.setFreezeFrameGroupMap(parseFreezeFrameGroups(parser, "freeze_frame_data_stream_lib"));
                        } else if ("ECU_informations".equals(nodeName)) {
                            parser.nextTag();
                            ModelStore.setEcuInfoGroupMap(parseEcuInformations(parser, "ECU_informations"));
                        } else if ("commands".equals(nodeName)) {
                            parser.nextTag();
                            // A fresh list per commands section. parseCommands fills it in
                            // document order, which the HashMap returned beside it does not keep.
                            List<String> cmdsList = new ArrayList<String>();
                            ModelStore.setCommandMap(parseCommands(parser, "commands", cmdsList));
                            ModelStore.setCommandIdList(cmdsList);
                        } else if ("DTC_configs".equals(nodeName)) {
                            parser.nextTag();
                            // The same reader serves the four config sections, distinguished only
                            // by the section and entry tag names passed in.
                            ModelStore.setDtcConfigMap(parseDtcConfigs(parser, "DTC_configs", "DTC_config"));
                        } else if ("freeze_DTC_configs".equals(nodeName)) {
                            parser.nextTag();
                            ModelStore.setFreezeDtcConfigMap(parseDtcConfigs(
                                    parser, "freeze_DTC_configs", "freeze_DTC_config"));
                        } else if ("freeze_DS_configs".equals(nodeName)) {
                            parser.nextTag();
                            ModelStore.setFreezeDsConfigMap(parseDtcConfigs(
                                    parser, "freeze_DS_configs", "freeze_DS_config"));
                        } else if ("switchs".equals(nodeName)) {
                            parser.nextTag();
                            ModelStore.setSwitchMap(parseSwitches(parser, "switchs", "switch"));
                        } else if ("fonts".equalsIgnoreCase(nodeName)) {
                            // The section tag is matched case-insensitively here, but parseFonts
                            // ends only on a closing tag spelled exactly "fonts".
                            parser.nextTag();
                            ModelStore.setFontMap(parseFonts(parser, "fonts", "font"));
                        } else if ("data_stream_config".equalsIgnoreCase(nodeName)) {
                            parser.nextTag();
                            ModelStore.setDataStreamConfig(parseFunctionHooks(parser, "data_stream_config"));
                        } else if ("special_function_configs".equalsIgnoreCase(nodeName)) {
                            parser.nextTag();
                            ModelStore.setSpecialFunctionConfigMap(parseDtcConfigs(parser, "special_function_configs",
                                    "special_function_config"));
                        }else if("scan_battery_data".equalsIgnoreCase(nodeName)){
                            // Groups in this section are keyed by their type attribute rather than
                            // their ID.
                            LogUtils.debug("cdz", "ds_group=scan_battery_data");
                            parser.nextTag();
                            ModelStore.setScanBatteryDataMap(parseScanBatteryData(parser,"scan_battery_data"));
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // next rather than nextTag, so text between sections, which the TEXT case ignores,
                // does not raise an error at this level.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, including after an exception, to pair with the getReadablePath
            // call above.
            FileUtils.releasePath(path,fileName);
        }
    }

    /**
     * Reads the item children of a combo_box into a list in file order. Each item has a value, a
     * translated caption and a selected flag. It is entered with the parser still on the combo_box
     * start tag. That first event does not match item, so nothing is added for it. The loop stops
     * on the closing combo_box tag, where parseRows' next call resumes.
     */
    protected List<ComboBoxItem> parseComboBoxItems(XmlPullParser parser, String endTag) {
        List<ComboBoxItem> items = new ArrayList<>();
        try {
            int eventType = parser.getEventType();
            boolean flag = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !flag) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Items are only read from attributes. Any text inside an item would make
                        // nextTag throw, which is caught below and ends the list there.
                        if ("item".equals(nodeName)) {
                            ComboBoxItem item = new ComboBoxItem();
                            item.setValue(parser.getAttributeValue(null, "value"));
                            item.setCaption(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "caption")));
                            item.setSelected(ValueParser.toBoolean(parser.getAttributeValue(null, "selected")));
                            items.add(item);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (endTag.equals(nodeName)) {
                            flag = true;
                        }
                        break;
                }
                if (!flag) {
                    // nextTag skips whitespace between items, so a self-closing combo_box, with
                    // its start and end tags back to back, returns an empty list.
                    eventType = parser.nextTag();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Builds a show_list layout from nested row, column and control elements. A row start opens a
     * RowInfo and a column list. A column start opens a ColumnInfo and a new control list. Each
     * control tag appends to the current column's list. A column end adds its column to the row,
     * and a row end adds the row to the result. Controls must lie inside a column and columns
     * inside a row, because the lists are null outside them. The loop stops on the closing endTag
     * tag.
     */
    protected List<RowInfo> parseRows(XmlPullParser parser, String endTag) {
        List<RowInfo> rows = new ArrayList<>();
        try {
            int eventType = parser.getEventType();
            boolean flag = false;
            RowInfo rowInfo = null;
            ColumnInfo colInfo = null;
            List<ColumnInfo> columns = null;
            List<CustomCtrl> customCtrls = null;
            while (eventType != XmlPullParser.END_DOCUMENT && !flag) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Row height and column sizes go through ValueParser.toInt, so any missing
                        // attribute is handled by that helper rather than by Integer parsing.
                        if ("row".equals(nodeName)) {
                            rowInfo = new RowInfo();
                            rowInfo.setHeight(ValueParser.toInt(parser.getAttributeValue(null, "height")));
                            rowInfo.setAlign(ValueParser.parseAlign(parser.getAttributeValue(null, "vertical_align")));
                            columns = new ArrayList<>();
                        } else if ("column".equals(nodeName)) {
                            // Each column gets its own control list, so controls never leak from
                            // one column into the next.
                            colInfo = new ColumnInfo();
                            customCtrls = new ArrayList<>();
                            colInfo.setWidth(ValueParser.toInt(parser.getAttributeValue(null, "width")));
                            colInfo.setHeight(ValueParser.toInt(parser.getAttributeValue(null, "height")));
                            colInfo.setAlign(ValueParser.parseAlign(parser.getAttributeValue(null, "align")));
                        } else if ("lable".equals(nodeName) || "label".equals(nodeName)) {
                            // Both the lable and label spellings build the same label control.
                            LabelCtrl customCtrl = new LabelCtrl();
                            customCtrl.setID(parser.getAttributeValue(null, "ID"));
                            customCtrl.setWidth(ValueParser.toInt(parser.getAttributeValue(null, "width")));
                            customCtrl.setHeight(ValueParser.toInt(parser.getAttributeValue(null, "height")));
                            customCtrl.setEnable(ValueParser.parseEnable(parser.getAttributeValue(null, "enable")));
                            customCtrl.setCaption(
                                    StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "caption")));
                            customCtrl.setValue(parser.getAttributeValue(null, "value"));
                            customCtrl.setAlign(ValueParser.parseAlign(parser.getAttributeValue(null, "align")));
                            customCtrl.setFont(parser.getAttributeValue(null, "font"));
                            customCtrl.setHscrollbar(parser.getAttributeValue(null, "hscrollbar"));
                            customCtrl.setVscrollbar(parser.getAttributeValue(null, "vscrollbar"));
                            // The codes set here follow the element name: label 0, text 1, button
                            // 2, combo_box 3, data_stream_ctrl 4, image 5, radio_button 6,
                            // check_box 7, data_stream_wave_ctrl 8, data_stream_group_wave_ctrl 9.
                            // list sets none.
                            customCtrl.setCtrlType(0);
                            customCtrls.add(customCtrl);
                        } else if ("button".equals(nodeName)) {
                            ButtonCtrl customCtrl = new ButtonCtrl();
                            customCtrl.setID(parser.getAttributeValue(null, "ID"));
                            customCtrl.setWidth(ValueParser.toInt(parser.getAttributeValue(null, "width")));
                            customCtrl.setHeight(ValueParser.toInt(parser.getAttributeValue(null, "height")));
                            customCtrl.setEnable(ValueParser.parseEnable(parser.getAttributeValue(null, "enable")));
                            customCtrl.setCaption(
                                    StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "caption")));
                            customCtrl.setFunctionID(parser.getAttributeValue(null, "function"));
                            customCtrl.setFont(parser.getAttributeValue(null, "font"));
                            customCtrl.setImage(parser.getAttributeValue(null, "image"));
                            customCtrl.setNote(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "note")));
                            customCtrl.setCtrlType(2);
                            customCtrls.add(customCtrl);
                        } else if ("text".equals(nodeName)) {
                            TextCtrl customCtrl = new TextCtrl();
                            customCtrl.setID(parser.getAttributeValue(null, "ID"));
                            customCtrl.setWidth(ValueParser.toInt(parser.getAttributeValue(null, "width")));
                            customCtrl.setHeight(ValueParser.toInt(parser.getAttributeValue(null, "height")));
                            customCtrl.setEnable(ValueParser.parseEnable(parser.getAttributeValue(null, "enable")));
                            customCtrl.setDefaultValue(
                                   StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "default_value")));
                            customCtrl.setInputType(parser.getAttributeValue(null,"input_type"));
                            // max_length is trimmed before parsing, so " 12 " becomes 12, and a
                            // missing or blank value becomes 0. Other text throws
                            // NumberFormatException from Integer.valueOf. That exception is caught
                            // below and ends the whole layout with the rows completed so far.
                            String maxLength= parser.getAttributeValue(null, "max_length");
                            if(maxLength!=null)
                                maxLength=maxLength.trim();
                            if(maxLength!=null && !maxLength.isEmpty()) {
                                customCtrl.setMaxLength(Integer.valueOf(maxLength));
                            }else {
                                customCtrl.setMaxLength(0);
                            }
                            customCtrl.setCtrlType(1);
                            customCtrls.add(customCtrl);
                        } else if ("combo_box".equals(nodeName)) {
                            ComboBoxCtrl customCtrl = new ComboBoxCtrl();
                            customCtrl.setID(parser.getAttributeValue(null, "ID"));
                            customCtrl.setWidth(ValueParser.toInt(parser.getAttributeValue(null, "width")));
                            customCtrl.setHeight(ValueParser.toInt(parser.getAttributeValue(null, "height")));
                            customCtrl.setEnable(ValueParser.parseEnable(parser.getAttributeValue(null, "enable")));
                            // The items are read right away from the combo_box start tag. The
                            // parser then sits on the closing combo_box tag, which this method's
                            // switch never sees, because next moves past it.
                            customCtrl.setItemList(parseComboBoxItems(parser, "combo_box"));
                            customCtrl.setCtrlType(3);
                            customCtrls.add(customCtrl);
                        } else if ("data_stream_ctrl".equals(nodeName)) {
                            DataStreamCtrl customCtrl = new DataStreamCtrl();
                            customCtrl.setID(parser.getAttributeValue(null, "ID"));
                            customCtrl.setWidth(ValueParser.toInt(parser.getAttributeValue(null, "width")));
                            customCtrl.setHeight(ValueParser.toInt(parser.getAttributeValue(null, "height")));
                            customCtrl.setEnable(ValueParser.parseEnable(parser.getAttributeValue(null, "enable")));
                            customCtrl.setIs_read_all(
                                    ValueParser.toBoolean(parser.getAttributeValue(null, "is_read_all")));
                            customCtrl.setPeriod(
                                    ValueParser.parsePeriod(parser.getAttributeValue(null, "period")));
                            customCtrl.setDataStreamID(parser.getAttributeValue(null, "data_stream_ID"));
                            customCtrl.setFunctionID(parser.getAttributeValue(null, "function"));
                            customCtrl.setUIDataBufferLabel(parser.getAttributeValue(null, "ui_data_buffer_label"));
                            customCtrl.setCtrlType(4);
                            customCtrls.add(customCtrl);
                        } else if ("data_stream_group_wave_ctrl".equals(nodeName)) {
                            DataStreamGroupWaveCtrl customCtrl = new DataStreamGroupWaveCtrl();
                            customCtrl.setID(parser.getAttributeValue(null, "ID"));
                            customCtrl.setWidth(ValueParser.toInt(parser.getAttributeValue(null, "width")));
                            customCtrl.setHeight(ValueParser.toInt(parser.getAttributeValue(null, "height")));
                            customCtrl.setEnable(ValueParser.parseEnable(parser.getAttributeValue(null, "enable")));
                            customCtrl.setDataStreamID(parser.getAttributeValue(null, "data_stream_ID"));
                            customCtrl.setFunctionID(parser.getAttributeValue(null, "function"));
                            customCtrl.setUIDataBufferLabel(parser.getAttributeValue(null, "ui_data_buffer_label"));
                            customCtrl.setCtrlType(9);
                            customCtrls.add(customCtrl);
                        } else if ("data_stream_wave_ctrl".equals(nodeName)) {
                            DataStreamWaveCtrl customCtrl = new DataStreamWaveCtrl();
                            customCtrl.setID(parser.getAttributeValue(null, "ID"));
                            customCtrl.setWidth(ValueParser.toInt(parser.getAttributeValue(null, "width")));
                            customCtrl.setHeight(ValueParser.toInt(parser.getAttributeValue(null, "height")));
                            customCtrl.setEnable(ValueParser.parseEnable(parser.getAttributeValue(null, "enable")));
                            customCtrl.setDataStreamID(
                                    parser.getAttributeValue(null, "data_stream_ID"));
                            customCtrl.setFunctionID(parser.getAttributeValue(null, "function"));
                            customCtrl.setUIDataBufferLabel(parser.getAttributeValue(null, "ui_data_buffer_label"));
                            customCtrl.setCtrlType(8);
                            customCtrls.add(customCtrl);
                        } else if ("image".equals(nodeName)) {
                            ImageCtrl customCtrl = new ImageCtrl();
                            customCtrl.setID(parser.getAttributeValue(null, "ID"));
                            customCtrl.setWidth(ValueParser.toInt(parser.getAttributeValue(null, "width")));
                            customCtrl.setHeight(ValueParser.toInt(parser.getAttributeValue(null, "height")));
                            customCtrl.setPath(parser.getAttributeValue(null, "path"));
                            customCtrl.setCtrlType(5);
                            customCtrls.add(customCtrl);
                        } else if ("radio_button".equals(nodeName)) {
                            RadioCtrl customCtrl = new RadioCtrl();
                            customCtrl.setID(parser.getAttributeValue(null, "ID"));
                            customCtrl.setWidth(ValueParser.toInt(parser.getAttributeValue(null, "width")));
                            customCtrl.setHeight(ValueParser.toInt(parser.getAttributeValue(null, "height")));
                            customCtrl.setAlign(ValueParser.parseAlign(parser.getAttributeValue(null, "align")));
                            customCtrl.setCaption(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "caption")));
                            customCtrl.setSelected(ValueParser.toBoolean(parser.getAttributeValue(null, "selected")));
                            customCtrl.setEnable(ValueParser.parseEnable(parser.getAttributeValue(null, "enable")));
                            customCtrl.setFunctionID(parser.getAttributeValue(null, "function"));
                            customCtrl.setGroup(parser.getAttributeValue(null, "group"));
                            customCtrl.setCtrlType(6);
                            customCtrls.add(customCtrl);
                        } else if ("check_box".equals(nodeName)) {
                            CheckBoxCtrl customCtrl = new CheckBoxCtrl();
                            customCtrl.setID(parser.getAttributeValue(null, "ID"));
                            customCtrl.setWidth(ValueParser.toInt(parser.getAttributeValue(null, "width")));
                            customCtrl.setHeight(ValueParser.toInt(parser.getAttributeValue(null, "height")));
                            customCtrl.setAlign(ValueParser.parseAlign(parser.getAttributeValue(null, "align")));
                            customCtrl.setCaption(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "caption")));
                            customCtrl.setSelected(ValueParser.toBoolean(parser.getAttributeValue(null, "selected")));
                            customCtrl.setFunctionID(parser.getAttributeValue(null, "function"));
                            customCtrl.setGroup(parser.getAttributeValue(null, "group"));
                            customCtrl.setCtrlType(7);
                            customCtrls.add(customCtrl);
                        } else if ("list".equals(nodeName)) {
                            ListCtrl customCtrl = new ListCtrl();
                            customCtrl.setID(parser.getAttributeValue(null, "ID"));
                            // List headers are read through to the closing list tag in the same
                            // way as combo items. The list control gets no size, enable flag or
                            // type code here.
                            customCtrl.setHead(parseListHeaders(parser, "list"));
                            customCtrls.add(customCtrl);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The end of the layout is checked before row and column, so an endTag of
                        // "row" or "column" would stop the loop instead of closing an entry.
                        if (endTag.equals(nodeName)) {
                            flag = true;
                        } else if ("row".equals(nodeName)) {
                            rowInfo.setColumnInfoList(columns);
                            rows.add(rowInfo);
                            columns = null;
                            rowInfo = null;
                        } else if ("column".equals(nodeName)) {
                            // The control list is handed over as is, and the next column start
                            // creates a new one, so this column's list is not touched again.
                            colInfo.setCustomCtrl(customCtrls);
                            columns.add(colInfo);
                            colInfo = null;
                        }
                        break;
                }
                if (!flag) {
                    // next rather than nextTag, so text inside row or column elements is stepped
                    // over instead of raising an error.
                    eventType = parser.next();
                }
            }
        } catch (NumberFormatException e) {
            // Reached for a bad max_length. The rows finished before it are returned, and
            // parseFunctionUnit resumes from wherever the parser stopped.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * Entry point for a configuration folder. It reads xmlPath/Main.xml, runs parseIncludeXml on
     * each include element at the moment it is met, and builds the root menu from main_menu and
     * the menu elements after it. Function elements in Main.xml go straight into the function unit
     * map. Because includes run in document order, anything they put into ModelStore is there
     * before later elements of Main.xml are read. The finally block stores the result in
     * ModelStore even after a failure.
     */
    public MainMenuConfig parseMainXml(String xmlPath) {
        MainMenuConfig mm=new MainMenuConfig();
        List<String> remotes=new ArrayList<>();
        // The readable path is released in the finally block under the same logical name, xmlPath
        // + "/Main.xml".
        String path= FileUtils.getReadablePath(xmlPath + "/Main.xml");
        LogUtils.info("cdz","newPath path="+xmlPath);
        MDSMenu menu = null;
        try (FileInputStream stream = new FileInputStream(path)) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            List<MDSMenu> subMenus = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Include paths are joined to the folder with a slash as written, so the
                        // file attribute is relative to the folder holding Main.xml. An include
                        // that fails stops only that include.
                        if ("include".equals(nodeName)) {
                            String fileName = parser.getAttributeValue(null, "file");
                            String fullPath = xmlPath + "/" + fileName;
                            parseIncludeXml(fullPath);
                        }else if ("main_menu".equals(nodeName)) {
                            // Only one root menu is kept: a second main_menu would replace the
                            // first along with its sub-menu list.
                            menu = new MDSMenu();
                            menu.setStyle(parser.getAttributeValue(null, "style"));
                            menu.setId(parser.getAttributeValue(null, "ID"));
                            menu.setCaptionKey(parser.getAttributeValue(null, "caption"));
                            menu.setCaption(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "caption")));
                            menu.setFunction(parser.getAttributeValue(null, "function"));
                            String permission= parser.getAttributeValue(null, "permission");
                            if(permission!=null && !permission.isEmpty()) {
                                menu.setPermission(Integer.valueOf(permission));
                            }else {
                                menu.setPermission(0);
                            }
                            // The list is created here, so menu elements must come after the
                            // main_menu start tag. An earlier one would hit a null list, and the
                            // general catch below would end the parse.
                            subMenus = new ArrayList<>();
                        } else if ("menu".equals(nodeName)) {
                            // Menus read here become children of the root menu. Menus deeper down
                            // are attached by parseSubMenus to their own parent.
                            MDSMenu insideMenu = new MDSMenu();
                            insideMenu.setStyle(parser.getAttributeValue(null, "style"));
                            insideMenu.setId(parser.getAttributeValue(null, "ID"));
                            insideMenu.setCaptionKey(parser.getAttributeValue(null, "caption"));
                            insideMenu.setCaption(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "caption")));
                            insideMenu.setFunction(parser.getAttributeValue(null, "function"));
                            insideMenu.setType(parser.getAttributeValue(null, "type"));
                            insideMenu.setPath(parser.getAttributeValue(null, "path"));
                            String projectHide= parser.getAttributeValue(null, "project_hide");
                            String projectShow= parser.getAttributeValue(null, "project_show");
                            String permission= parser.getAttributeValue(null, "permission");
                            if(permission!=null && !permission.isEmpty()) {
                                insideMenu.setPermission(Integer.valueOf(permission));
                            }else {
                                insideMenu.setPermission(0);
                            }
                            // parseSubMenus runs before the project checks, so a dropped menu's
                            // children are still passed over and cannot be read as siblings.
                            parser.nextTag();
                            parseSubMenus(insideMenu, parser);
                            // Same selection as in parseIncludeXml: with project_show present,
                            // only a match adds the menu. Without it, the menu is added unless
                            // project_hide contains the current project. The checks here are
                            // arranged so each menu is added to the list at most once.
                            if(projectShow!=null) {
                                if(!StrUtils.containsToken(AppConst.CURRENT_PROJECT,projectShow)) {
                                    break;
                                }
                                subMenus.add(insideMenu);
                            }
                            // A menu that project_show already added is not added again.
                            if(projectHide!=null) {
                                if(StrUtils.containsToken(AppConst.CURRENT_PROJECT,projectHide)) {
                                    break;
                                }
                                if(projectShow==null) {
                                    subMenus.add(insideMenu);
                                }
                            }
                            if(projectShow==null && projectHide==null){
                                subMenus.add(insideMenu);
                            }
                        } else if ("function".equals(nodeName)) {
                            // Unlike parseIncludeXml, the map is used without a null check and the
                            // param attribute is not read.
                            Map<String, FunctionUnit> fuMap =ModelStore.getFunctionUnitMap();
                            String fid = parser.getAttributeValue(null, "ID");
                            parser.nextTag();
                            FunctionUnit fu = parseFunctionUnit(parser, "function");
                            fu.setStrId(fid.trim());
                            prepareSteps(fu);
                            fuMap.put(fid.trim(), fu);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    case XmlPullParser.END_TAG:
                        // The collected menus are attached only at this closing tag. If parsing
                        // stops earlier, the root menu stored in the finally block has no
                        // sub-menus from this method.
                        if ("main_menu".equals(nodeName)) {
                            menu.setSubMenus(subMenus);
                        }
                        break;
                }
                // nextTag here means Main.xml may hold only whitespace between tags outside
                // elements read by sub-parsers. Other text throws XmlPullParserException, which
                // ends the parse.
                eventType = parser.nextTag();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
        	// The general catch also takes runtime errors, such as a menu before main_menu, so
        	// parseMainXml still reaches its finally block and returns.
        	e.printStackTrace();
        }finally {
            // Runs even after a failure, so ModelStore always gets a MainMenuConfig, whose main
            // menu is null when no main_menu start tag was read.
            mm.setMainMenu(menu);
            mm.setRemoteList(remotes);
            ModelStore.setMainMenuConfig(mm);
            FileUtils.releasePath(path,xmlPath + "/Main.xml");
        }
        
        return mm;
    }

    /**
     * Recursively collects the child menus of one menu. It is entered with the parser on the first
     * tag after that menu's start tag. Each child is read with its own recursive call, which
     * consumes the child's closing tag, and children go through the same project_show and
     * project_hide rules as top-level menus. The call returns on the first closing menu tag at its
     * level, which is the parent's own, with the parser left on it. For example, a menu A holding
     * self-closing menus B and C gets sub-menus [B, C]. A leaf menu returns at once on its closing
     * tag.
     */
    public void parseSubMenus(MDSMenu menu, XmlPullParser parser) {
        try {
            // Counts only the children actually kept, so it tells whether this menu gained any
            // sub-menus.
            int level=0;
            List<MDSMenu> subMenus = new ArrayList<>();
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT ) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if("menu".equals(nodeName)){
                            MDSMenu insideMenu = new MDSMenu();
                            insideMenu.setStyle(parser.getAttributeValue(null, "style"));
                            insideMenu.setId(parser.getAttributeValue(null, "ID"));
                            insideMenu.setCaption(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "caption")));
                            insideMenu.setFunction(parser.getAttributeValue(null, "function"));
                            insideMenu.setType(parser.getAttributeValue(null, "type"));
                            insideMenu.setPath(parser.getAttributeValue(null, "path"));
                            String projectHide= parser.getAttributeValue(null, "project_hide");
                            String projectShow= parser.getAttributeValue(null, "project_show");
                            // Permission here goes through ValueParser.toInt instead of
                            // Integer.valueOf, and no caption key is stored for nested menus.
                            insideMenu.setPermission(ValueParser.toInt(parser.getAttributeValue(null, "permission")));
                            parser.nextTag();
                            // The child's own recursion leaves the parser on the child's closing
                            // menu tag. The nextTag at the loop end then steps past it, so that
                            // tag does not end this level.
                            parseSubMenus(insideMenu, parser);
                            // a skipped menu does not count towards the level
                            if(projectShow!=null) {
                                if(!StrUtils.containsToken(AppConst.CURRENT_PROJECT,projectShow)) {
                                    break;
                                }
                                subMenus.add(insideMenu);
                            }
                            // A menu that project_show already added is not added again.
                            if(projectHide!=null) {
                                if(StrUtils.containsToken(AppConst.CURRENT_PROJECT,projectHide)) {
                                    break;
                                }
                                if(projectShow==null) {
                                    subMenus.add(insideMenu);
                                }
                            }
                            if(projectShow==null && projectHide==null){
                                subMenus.add(insideMenu);
                            }
                            level++;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // With no kept children, the call returns without setting sub-menus, so
                        // the menu keeps whatever MDSMenu holds by default.
                        if ("menu".equals(nodeName)) {
                            if(level <= 0) {
                                return;
                            }
                            // XmlPullParser returns -1 from getAttributeCount on an end tag, so
                            // this test holds whenever it is reached and the kept children are
                            // attached.
                            if(parser.getAttributeCount()<=0) {
                                menu.setSubMenus(subMenus);
                                return;
                            }
                        }
                        break;
                }
                // nextTag skips whitespace between menus. Any other text throws
                // XmlPullParserException, which is caught below and leaves this menu without its
                // sub-menus.
                eventType = parser.nextTag();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the param children of a step element into a list in file order. It is entered on the
     * step's own start tag, which is not named param and so adds nothing. It stops on the closing
     * endTag tag, leaving the parser there. Each param keeps its label, its type code from
     * ValueParser.parseParamType, the raw type text and its value attribute.
     */
    protected List<ParamInfo> parseParams(XmlPullParser parser, String endTag) {
        List<ParamInfo> params = new ArrayList<>();
        try {
            int eventType = parser.getEventType();
            boolean flag = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !flag) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Params are read only from attributes, so they are usually self-closing.
                        // Non-whitespace text inside one makes nextTag throw, which ends the list
                        // early.
                        if ("param".equals(nodeName)) {
                            ParamInfo paramInfo = new ParamInfo();
                            paramInfo.setLabel(parser.getAttributeValue(null, "label"));
                            String type = parser.getAttributeValue(null, "type");
                            paramInfo.setType(ValueParser.parseParamType(type));
                            paramInfo.setTypeName(type);
                            // For this type code the value attribute is also kept as the constant
                            // value, alongside the plain value set just below.
                            if (paramInfo.getType() == 7) {
                                paramInfo.setConstantValue(parser.getAttributeValue(null, "value"));
                            }
                            paramInfo.setValue(parser.getAttributeValue(null, "value"));

                            String isSystemPath= parser.getAttributeValue(null,"is_system_path");
                            // is_system_path="true" overrides the parsed type code with 33, while
                            // the type name keeps the original attribute text. So the two can
                            // disagree for such params.
                            if(isSystemPath!=null && isSystemPath.equals("true")) {
                                paramInfo.setType(33);
                            }
                            params.add(paramInfo);

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A closing param tag never ends the list, even if the caller passed
                        // "param" as endTag.
                        if (!"param".equals(nodeName) && endTag.equals(nodeName)) {
                            flag = true;
                        }
                        break;
                }
                if (!flag) {
                    // nextTag, so only whitespace may sit between params.
                    eventType = parser.nextTag();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Parses the groups of scan_battery_data, keyed by group type.
     */
    public Map<String, DataStreamGroup> parseScanBatteryData(XmlPullParser parser, String endTag) {
        // The map is keyed by type, so a later group with the same type replaces the earlier one
        // while keeping its first position. Groups here are not recursed into and hold no streams
        // of their own, only ds_group placeholders.
        Map<String, DataStreamGroup> dsMaps = new LinkedHashMap<>();
        try {
            int eventType = parser.getEventType();
            boolean flag = false;
            // Kept across events so that ds_group elements attach to the most recent group. A
            // ds_group before any group would find it null.
            DataStreamGroup tempDsg= null;
            while (eventType != XmlPullParser.END_DOCUMENT && !flag) {
                String nodeName = parser.getName();
                LogUtils.debug("cdz","ds_group  nodeName="+nodeName);
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if ("group".equals(nodeName)) {
                            tempDsg = new DataStreamGroup();
                            tempDsg.setDataStreamMap(new LinkedHashMap<>());
                            tempDsg.setSubGroupMap(new LinkedHashMap<>());
                            tempDsg.setId(parser.getAttributeValue(null, "ID"));
                            tempDsg.setVisible(parser.getAttributeValue(null, "visible"));
                            tempDsg.setCaption(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "caption")));
                            tempDsg.setNote(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "note")));
                            tempDsg.setLabel(parser.getAttributeValue(null, "label"));
                            tempDsg.setType(parser.getAttributeValue(null, "type"));
                            // A group without a type attribute is stored under the null key, which
                            // LinkedHashMap accepts.
                            dsMaps.put(tempDsg.getType(), tempDsg);
                            LogUtils.trace("cdz","ds_group type="+tempDsg.getType());
                        }else if("ds_group".equals(nodeName)){
                            // nextText leaves the parser on the closing ds_group tag, so the
                            // loop's nextTag continues after it.
                            String groupIds = parser.nextText();
                            List<DataStreamGroup> groups = tempDsg.getDsGroups();
                            if(groups == null){
                                groups = new ArrayList<DataStreamGroup>();
                                tempDsg.setDsGroups(groups);
                            }
                            // Split on commas without trimming, exactly as in parseGroups. For
                            // example, "1,2" adds placeholders "1" and "2".
                            String[] ids = groupIds.split(",");
                            for (String id : ids) {
                                DataStreamGroup placeholder = new DataStreamGroup();
                                placeholder.setId(id);
                                LogUtils.debug("cdz","ds_group111="+id);
                                groups.add(placeholder);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (endTag.equals(nodeName)) {
                            flag = true;
                        }
                        break;
                }
                if (!flag) {
                    eventType = parser.nextTag();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return dsMaps;
    }

    /**
     * Turns the children of a function element into numbered steps. It is entered with the parser
     * on the first tag after the function start tag. Each start tag read at this level builds the
     * step its name selects, with its label, step type code and attributes. Step elements with
     * children have those children read by parseParams or parseRows, which leave the parser on the
     * step's closing tag. The step map is attached only when the closing endTag tag is reached, so
     * a unit whose parse fails part way is returned without steps.
     */
    public FunctionUnit parseFunctionUnit(XmlPullParser parser, String endTag) {
        FunctionUnit fu = new FunctionUnit();
        try {
            // Keys are Integer positions counted from 0 in the order the start tags appear at this
            // level.
            Map steps = new HashMap<>();
            int i = 0;
            int eventType = parser.getEventType();
            boolean flag = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !flag) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Tag names are matched case-insensitively for the first group of step
                        // types and exactly for those from return_to_menu on.
                        if ("dlg".equalsIgnoreCase(nodeName)) {
                            DlgStep dlg = new DlgStep();
                            dlg.setFunctionUnit(fu);
                            String strLable = parser.getAttributeValue(null, "label");
                            if (strLable == null)
                                strLable = "";
                            dlg.setStepLabel(strLable);
                            dlg.setStepType(0);
                            String strType = parser.getAttributeValue(null, "type");
                            dlg.setDlgType(ValueParser.parseDlgType(strType));
                            String strCaption = parser.getAttributeValue(null, "caption");
                            dlg.setCaption(StringTranslator.translate(strTableMap, strCaption));
                            String strNote = parser.getAttributeValue(null, "note");
                            dlg.setNote(StringTranslator.translate(strTableMap, strNote));
                            String strBgImagePath = parser.getAttributeValue(null, "image");
                            // A non-null image is prefixed with AppConst.IMAGE_DIR, so
                            // image="a.png" becomes IMAGE_DIR + "a.png". A missing image becomes
                            // the empty string.
                            dlg.setStrImagePath(strBgImagePath == null ? "" : AppConst.IMAGE_DIR + strBgImagePath);
                            String strNoteAlign = parser.getAttributeValue(null, "note_align");
                            if (strNoteAlign == null)
                                strNoteAlign = "";
                            dlg.setStrNoteAlign(strNoteAlign);
                            String strYesJump = parser.getAttributeValue(null, "yes_jump");
                            if (strYesJump == null)
                                strYesJump = "";
                            dlg.setYesJump(strYesJump);
                            String strNoJump = parser.getAttributeValue(null, "no_jump");
                            if (strNoJump == null)
                                strNoJump = "";
                            dlg.setNoJump(strNoJump);
                            String strYesBtnCaption = parser.getAttributeValue(null, "yes_btn_caption");
                            dlg.setStrYesBtnCaption(StringTranslator.translate(strTableMap, strYesBtnCaption));
                            String strNoBtnCaption = parser.getAttributeValue(null, "no_btn_caption");
                            dlg.setStrNoBtnCaption(StringTranslator.translate(strTableMap, strNoBtnCaption));
                            // The time attribute is set only when present, so the step keeps its
                            // own default otherwise.
                            if(parser.getAttributeValue(null,"time")!=null) {
                                String strProgressTime = parser.getAttributeValue(null, "time");
                                dlg.setTimes(strProgressTime);
                            }
                            String strShowOkBtn= parser.getAttributeValue(null, "is_show_ok_btn");
                            // Both button flags are stored as strings, with "false" written in
                            // when the attribute is absent.
                            if (strShowOkBtn == null)
                                strShowOkBtn = "false";
                            dlg.setIsShowOkBtn(strShowOkBtn);
                            String strOkBtnGoStep= parser.getAttributeValue(null, "click_ok_to_step");
                            dlg.setClickOkBtnGoStep(strOkBtnGoStep);
                            String strShowWaitbtn= parser.getAttributeValue(null, "is_show_waitdlg_btn");
                            if (strShowWaitbtn == null)
                                strShowWaitbtn = "false";
                            dlg.setIsShowWaitdlgBtn(strShowWaitbtn);
                            String strWaitBtnCaption= parser.getAttributeValue(null, "waitdlg_btn_caption");
                            dlg.setStrWaitdlgBtnCaption(StringTranslator.translate(strTableMap, strWaitBtnCaption));
                            steps.put(i, dlg);
                        } else if ("save_config".equalsIgnoreCase(nodeName)) {
                            StepInfo save = new SaveConfigStep();
                            save.setFunctionUnit(fu);
                            String strLable = parser.getAttributeValue(null, "label");
                            if (strLable == null)
                                strLable = "";
                            save.setStepLabel(strLable);
                            save.setStepType(12);
                            steps.put(i, save);
                        } else if ("load_config".equalsIgnoreCase(nodeName)) {
                            StepInfo load = new LoadConfigStep();
                            load.setFunctionUnit(fu);
                            String strLable = parser.getAttributeValue(null, "label");
                            if (strLable == null)
                                strLable = "";
                            load.setStepLabel(strLable);
                            load.setStepType(13);
                            steps.put(i, load);
                        } else if ("call_protocol".equalsIgnoreCase(nodeName)) {
                            CallProtocolStep cps = new CallProtocolStep();
                            cps.setFunctionUnit(fu);
                            String strLable = parser.getAttributeValue(null, "label");
                            if (strLable == null)
                                strLable = "";
                            cps.setStepLabel(strLable);
                            cps.setStepType(1);
                            String strAffixType = parser.getAttributeValue(null, "affix_type");
                            cps.setAffixType(strAffixType);
                            String strFunction = parser.getAttributeValue(null, "function");
                            cps.setFunction(strFunction);
                            // parseParams starts on this call_protocol start tag and stops on its
                            // closing tag. The type 6 params it returns are resolved later by
                            // prepareSteps.
                            cps.setParamInfo(parseParams(parser, "call_protocol"));
                            steps.put(i, cps);
                        } else if ("close".equalsIgnoreCase(nodeName)) {
                            CloseStep cs = new CloseStep();
                            cs.setFunctionUnit(fu);
                            String strLable = parser.getAttributeValue(null, "label");
                            if (strLable == null)
                                strLable = "";
                            cs.setStepLabel(strLable);
                            cs.setStepType(2);
                            String useLable = parser.getAttributeValue(null, "use_label");
                            cs.setUseLabel(useLable);
                            steps.put(i, cs);
                        } else if ("judge_tip_jump".equalsIgnoreCase(nodeName)) {
                            JudgeTipJumpStep jtj = new JudgeTipJumpStep();
                            jtj.setFunctionUnit(fu);
                            String strLable = parser.getAttributeValue(null, "label");
                            if (strLable == null)
                                strLable = "";
                            jtj.setStepLabel(strLable);
                            jtj.setStepType(3);
                            String useLable = parser.getAttributeValue(null, "use_label");
                            jtj.setUseLabel(useLable);
                            steps.put(i, jtj);
                        } else if ("show".equalsIgnoreCase(nodeName)) {
                            ShowStep show = new ShowStep();
                            show.setFunctionUnit(fu);
                            String strLable = parser.getAttributeValue(null, "label");
                            if (strLable == null)
                                strLable = "";
                            show.setStepLabel(strLable);
                            show.setStepType(4);
                            String strTempType = parser.getAttributeValue(null, "type");
                            show.setShowType(ValueParser.parseShowType(strTempType));
                            // The show step's params are read in the same way as call_protocol's,
                            // ending on the closing show tag.
                            List<ParamInfo> params = parseParams(parser, "show");
                            show.setParamList(params);
                            steps.put(i, show);
                        } else if ("return".equalsIgnoreCase(nodeName)) {
                            StepInfo ret = new ReturnStep();
                            ret.setFunctionUnit(fu);
                            String strLable = parser.getAttributeValue(null, "label");
                            if (strLable == null)
                                strLable = "";
                            ret.setStepLabel(strLable);
                            ret.setStepType(5);
                            steps.put(i, ret);
                        } else if ("call_function".equalsIgnoreCase(nodeName)) {
                            CallFunction call = new CallFunction();
                            call.setFunctionUnit(fu);
                            String strLable = parser.getAttributeValue(null, "label");
                            if (strLable == null)
                                strLable = "";
                            call.setStepLabel(strLable);
                            call.setStepType(6);
                            call.setFunctionID(parser.getAttributeValue(null, "function"));
                            steps.put(i, call);
                        } else if ("show_list".equalsIgnoreCase(nodeName)) {
                            ShowListStep sls = new ShowListStep();
                            sls.setFunctionUnit(fu);
                            String strLable = parser.getAttributeValue(null, "label");
                            if (strLable == null)
                                strLable = "";
                            sls.setStepLabel(strLable);
                            sls.setStepType(7);
                            // The whole layout, down to each control, is read here, and the parser
                            // ends on the closing show_list tag.
                            sls.setRowList(parseRows(parser, "show_list"));
                            steps.put(i, sls);
                        } else if ("update_ui".equalsIgnoreCase(nodeName)) {
                            UpdateUIStep updateUIS = new UpdateUIStep();
                            updateUIS.setFunctionUnit(fu);
                            String strLable = parser.getAttributeValue(null, "label");
                            if (strLable == null)
                                strLable = "";
                            updateUIS.setStepLabel(strLable);
                            updateUIS.setStepType(8);
                            updateUIS.setUpdateType(ValueParser.parseUpdateType(parser.getAttributeValue(null, "type")));
                            updateUIS.setUseLabel(parser.getAttributeValue(null, "use_label"));
                            steps.put(i, updateUIS);
                        } else if ("SET_CONTROL_STATE".equalsIgnoreCase(nodeName)) {
                            SetControlStateStep setControlStateS = new SetControlStateStep();
                            setControlStateS.setFunctionUnit(fu);
                            String strLable = parser.getAttributeValue(null, "label");
                            if (strLable == null)
                                strLable = "";
                            setControlStateS.setStepLabel(strLable);
                            setControlStateS.setStepType(10);
                            String strEnableCtrlIds= parser.getAttributeValue(null, "enable_control_ids");
                            if (strEnableCtrlIds == null)
                                strEnableCtrlIds = "";
                            setControlStateS.setEnableCtrlIds(strEnableCtrlIds);
                            String strDisableCtrlIds= parser.getAttributeValue(null, "disable_control_ids");
                            if (strDisableCtrlIds == null)
                                strDisableCtrlIds = "";
                            setControlStateS.setDisableCtrlIds(strDisableCtrlIds);
                            setControlStateS.setIsUreaPumpStop(parser.getAttributeValue(null, "isureapumpcheckdisable"));
                            steps.put(i, setControlStateS);
                        } else if ("set_control_value".equalsIgnoreCase(nodeName)) {
                            SetControlValueStep setControlValueStep = new SetControlValueStep();
                            setControlValueStep.setFunctionUnit(fu);
                            String strLable = parser.getAttributeValue(null, "label");
                            if (strLable == null)
                                strLable = "";
                            setControlValueStep.setStepLabel(strLable);
                            setControlValueStep.setStepType(15);
                            String strCtrlIds= parser.getAttributeValue(null, "control_ids");
                            if (strCtrlIds == null)
                                strCtrlIds = "";
                            setControlValueStep.setStrControlIds(strCtrlIds);
                            String strCtrlValue= parser.getAttributeValue(null, "control_value");
                            if (strCtrlValue == null)
                                strCtrlValue = "";
                            setControlValueStep.setStrControlValue(strCtrlValue);
                            steps.put(i, setControlValueStep);
                        } else if ("authorize".equalsIgnoreCase(nodeName)) {
                            // The param list is read through to the closing authorize tag. No back
                            // reference to the unit is set for this step.
                            AuthorizeStep authorizeStep = new AuthorizeStep();
                            String strLable = parser.getAttributeValue(null, "label");
                            if (strLable == null)
                                strLable = "";
                            authorizeStep.setStepLabel(strLable);
                            String strEsk= parser.getAttributeValue(null, "esk_flag");
                            if (strEsk == null)
                                strEsk = "";
                            authorizeStep.setShowEsk(strEsk);
                            authorizeStep.setStepType(14);
                            authorizeStep.setStrUIDataBufferLabel(parser.getAttributeValue(null, "ui_data_buffer_label"));
                            authorizeStep.setParamList(parseParams(parser, "authorize"));
                            steps.put(i, authorizeStep);
                        } else if ("return_active_system_ID".equalsIgnoreCase(nodeName)) {
                            ReturnActiveSystemIDStep returnActiveSystemIDStep = new ReturnActiveSystemIDStep();
                            String strLable = parser.getAttributeValue(null, "label");
                            if (strLable == null)
                                strLable = "";
                            returnActiveSystemIDStep.setStepLabel(strLable);
                            String strUseLable= parser.getAttributeValue(null, "use_label");
                            if (strUseLable == null)
                                strUseLable = "";
                            returnActiveSystemIDStep.setUseLabel(strUseLable);
                            returnActiveSystemIDStep.setStepType(16);
                            steps.put(i, returnActiveSystemIDStep);
                        } else if ("return_menu_ID".equalsIgnoreCase(nodeName)) {
                            ReturnMenuIDStep returnMenuIDStep = new ReturnMenuIDStep();
                            String strLable = parser.getAttributeValue(null, "label");
                            if (strLable == null)
                                strLable = "";
                            returnMenuIDStep.setStepLabel(strLable);
                            String strUseLable= parser.getAttributeValue(null, "use_label");
                            if (strUseLable == null)
                                strUseLable = "";
                            returnMenuIDStep.setUseLabel(strUseLable);
                            returnMenuIDStep.setStepType(17);
                            String strFilePath=parser.getAttributeValue(null, "file_path");
                            if (strFilePath == null)
                                strFilePath = "";
                            returnMenuIDStep.setStrFilepath(strFilePath);
                            steps.put(i, returnMenuIDStep);
                        } else if ("update_realtime_state_value".equalsIgnoreCase(nodeName)) {
                            UpdateRealStateValueStep realStateValueStep = new UpdateRealStateValueStep();
                            String strLable = parser.getAttributeValue(null, "label");
                            realStateValueStep.setStepLabel(strLable);
                            String strCaption= parser.getAttributeValue(null, "caption");
                            realStateValueStep.setCaption(StringTranslator.translate(strTableMap, strCaption));
                            String isbold=parser.getAttributeValue(null,"isbold");
                            realStateValueStep.setIsbold(ValueParser.toBoolean(isbold));
                            realStateValueStep.setColor(parser.getAttributeValue(null,"color"));
                            realStateValueStep.setStepType(18);
                            steps.put(i, realStateValueStep);
                        } else if ("empty_realtime_state_value".equalsIgnoreCase(nodeName)) {
                            EmptyRealStateValueStep realStateValueStep = new EmptyRealStateValueStep();
                            String strLable = parser.getAttributeValue(null, "lable");
                            realStateValueStep.setStepLabel(strLable);
                            realStateValueStep.setStepType(19);
                            steps.put(i, realStateValueStep);
                        } else if ("update_ds_ctrl_state".equalsIgnoreCase(nodeName)) {
                            UpdateDSCtrlStateStep updateDSCtrlStateStep = new UpdateDSCtrlStateStep();
                            String strLable = parser.getAttributeValue(null, "lable");
                            updateDSCtrlStateStep.setStepLabel(strLable);
                            updateDSCtrlStateStep.setEnable_ds_id(parser.getAttributeValue(null, "enable_ds_id"));
                            updateDSCtrlStateStep.setDisable_ds_id(parser.getAttributeValue(null,"disable_ds_id"));
                            updateDSCtrlStateStep.setStepType(20);
                            steps.put(i, updateDSCtrlStateStep);
                        } else if ("return_to_menu".equals(nodeName)) {
                            ReturnToMenuStep returnToMenuStep = new ReturnToMenuStep();
                            String strLable = parser.getAttributeValue(null, "lable");
                            returnToMenuStep.setStepLabel(strLable);
                            returnToMenuStep.setMenu_id(parser.getAttributeValue(null,"menu_id"));
                            returnToMenuStep.setStepType(21);
                            steps.put(i, returnToMenuStep);
                        } else if("save_read_ecu_file".equals(nodeName)){
                            SaveReadEcuFileStep mStep = new SaveReadEcuFileStep();
                            String strLable = parser.getAttributeValue(null, "lable");
                            mStep.setStepLabel(strLable);
                            mStep.setStepType(22);
                            mStep.setTarget_control_id(parser.getAttributeValue(null,"target_control_id"));
                            steps.put(i, mStep);
                        } else if("save_write_ecu_file".equals(nodeName)){
                            SaveWriteEcuFileStep mStep = new SaveWriteEcuFileStep();
                            String strLable = parser.getAttributeValue(null, "lable");
                            mStep.setStepLabel(strLable);
                            mStep.setStepType(23);
                            mStep.setTarget_control_id(parser.getAttributeValue(null,"target_control_id"));
                            steps.put(i,mStep);
                        } else if("update_timer_state".equals(nodeName)){
                            UpdateTimerCountStep mStep = new UpdateTimerCountStep();
                            String strLable = parser.getAttributeValue(null, "lable");
                            mStep.setStepLabel(strLable);
                            mStep.setStepType(24);
                            String totalTime=parser.getAttributeValue(null, "totaltime");
                            mStep.setTimerCount(totalTime);
                            String currTime=parser.getAttributeValue(null, "currtime");
                            mStep.setCurrTimer(currTime);
                            steps.put(i,mStep);
                        }else if("query_yqjf_file_info".equals(nodeName)){
                            QueryYQJFFileInfoStep mStep = new QueryYQJFFileInfoStep();
                            mStep.setEngine_info_id(parser.getAttributeValue(null,"engine_info_id"));
                            mStep.setEngine_text_id(parser.getAttributeValue(null,"engine_text_id"));
                            mStep.setFile_info_id(parser.getAttributeValue(null,"file_info_id"));
                            mStep.setFile_path_id(parser.getAttributeValue(null,"file_path_id"));
                            mStep.setDown_btn_id(parser.getAttributeValue(null,"down_btn_id"));
                            mStep.setDes_path(parser.getAttributeValue(null,"des_path"));
                            mStep.setFilter(parser.getAttributeValue(null,"filter"));
                            mStep.setStepType(25);
                            steps.put(i,mStep);
                        } else if("download_yqjf_file".equals(nodeName)){
                            DownLoadYQJFFileStep mStep = new DownLoadYQJFFileStep();
                            mStep.setEngine_info_id(parser.getAttributeValue(null,"engine_info_id"));
                            mStep.setEngine_text_id(parser.getAttributeValue(null,"engine_text_id"));
                            mStep.setFile_info_id(parser.getAttributeValue(null,"file_info_id"));
                            mStep.setFile_path_id(parser.getAttributeValue(null,"file_path_id"));
                            mStep.setDown_btn_id(parser.getAttributeValue(null,"down_btn_id"));
                            mStep.setDes_path(parser.getAttributeValue(null,"des_path"));
                            mStep.setStepType(26);
                            steps.put(i,mStep);
                        }else if("separate".equals(nodeName)){
                            StepInfo separate = new SeparateStep();
                            separate.setStepType(26);
                            steps.put(i, separate);
                        }else if("show_image_dialog".equals(nodeName)){
                            ShowImageStep showImageStep = new ShowImageStep();
                            showImageStep.setImagePath(parser.getAttributeValue(null,"image_file_name"));
                            showImageStep.setCancelStep(parser.getAttributeValue(null,"cancel_step"));
                            showImageStep.setStepType(27);
                            steps.put(i, showImageStep);
                        }else if("get_key_by_seed".equals(nodeName)){
                            GetkeybyseedStep getkeybyseedStep = new GetkeybyseedStep();
                            getkeybyseedStep.setStepLabel(parser.getAttributeValue(null,"label"));
                            getkeybyseedStep.setStepType(28);
                            steps.put(i, getkeybyseedStep);
                        }else if("get_key_by_seed_ex".equals(nodeName)){
                            GetkeybyseedStepEx getkeybyseedStepEx = new GetkeybyseedStepEx();
                            getkeybyseedStepEx.setStepLabel(parser.getAttributeValue(null,"label"));
                            getkeybyseedStepEx.setStepType(29);
                            steps.put(i, getkeybyseedStepEx);
                        }else if("netdecrypt".equals(nodeName)){
                            NetdecryptStep netdecryptStep = new NetdecryptStep();
                            netdecryptStep.setStepLabel(parser.getAttributeValue(null,"label"));
                            netdecryptStep.setNetType(parser.getAttributeValue(null,"type"));
                            netdecryptStep.setNetFailStr(parser.getAttributeValue(null,"fail"));
                            netdecryptStep.setInput_type(parser.getAttributeValue(null,"input_type"));
                            netdecryptStep.setOutput_type(parser.getAttributeValue(null,"output_type"));
                            netdecryptStep.setEcu_model(parser.getAttributeValue(null,"ecu_model"));
                            netdecryptStep.setStepType(30);
                            steps.put(i, netdecryptStep);
                        }else if("parse_decrypt_file".equals(nodeName)){
                            LogUtils.info("cdz", "解析了 parse_decrypt_file");
                            StepInfo parseDecryptStep = new ParseDecryptFileStep();
                            parseDecryptStep.setStepLabel(parser.getAttributeValue(null,"label"));
                            parseDecryptStep.setStepType(31);
                            steps.put(i, parseDecryptStep);
                        }else if ("decrypt_file_saveto".equals(nodeName)) {
                            LogUtils.info("cdz", "解析了 decrypt_file_saveto");
                            DecryptFileSavetoStep fileSavetoStep = new DecryptFileSavetoStep();
                            fileSavetoStep.setStepLabel(parser.getAttributeValue(null, "label"));
                            fileSavetoStep.setExt_name(parser.getAttributeValue(null, "ext_name"));
                            fileSavetoStep.setStepType(32);
                            steps.put(i, fileSavetoStep);
                        }else if ("file_saveto_folder".equals(nodeName)) {
                            LogUtils.info("cdz", "解析了 file_saveto_folder");
                            StepInfo fileSavetoStep = new FileSaveToFolderStep();
                            fileSavetoStep.setStepLabel(parser.getAttributeValue(null, "label"));
                            fileSavetoStep.setStepType(33);
                            steps.put(i, fileSavetoStep);
                        }
                        // Runs for every start tag at this level, including names that build no
                        // step, so such a tag leaves a gap in the keys. For example, dlg, then an
                        // unknown tag, then return gives keys 0 and 2. Tags read by sub-parsers
                        // are never seen here and are not counted.
                        i++;
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    case XmlPullParser.END_TAG:
                        // The only place the steps are attached, so a unit is complete only when
                        // its own closing tag is reached.
                        if (endTag.equals(nodeName)) {
                            fu.setMapSteps(steps);
                            flag = true;
                        }
                        break;
                }
                if (!flag) {
                    // nextTag, so step elements may hold only whitespace between them. Text
                    // directly inside a step without a sub-parser throws XmlPullParserException.
                    eventType = parser.nextTag();
                }
            }
        } catch (NumberFormatException e) {
            // Caught errors end the unit without its step map. The unit is still returned, and the
            // callers store it under its ID.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return fu;
    }

    /**
     * Collects the translated captions of ListHeaderItem elements inside a list control, in file
     * order. It is entered on the list start tag, which adds nothing, and stops on the closing
     * list tag, where parseRows' next call resumes. Other tags inside the list are stepped over,
     * and only whitespace may appear between them.
     */
    protected List<String> parseListHeaders(XmlPullParser parser, String endTag) {
        List<String> headers = new ArrayList<>();
        try {
            int eventType = parser.getEventType();
            boolean flag = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !flag) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("ListHeaderItem".equals(nodeName)) {
                            headers.add(StringTranslator.translate(strTableMap, parser.getAttributeValue(null, "caption")));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (endTag.equals(nodeName)) {
                            flag = true;
                        }
                        break;
                }
                if (!flag) {
                    eventType = parser.nextTag();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return headers;
    }

}
