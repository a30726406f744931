/*
 * Converts old-style unit YAML files into the new format. begin() reads the old-style_units map
 * from TreasureService, loads each listed file and picks a subclass by its options.animator value.
 * Then it locks operations, transforms each unit, removes each successful entry, unlocks and
 * reloads units. transform() rewrites basic options and actions and lets the subclass fill a fresh
 * advanced section, rejecting one left empty. It then converts awards and saves to the same file.
 * Subclasses supply only doTransform, the animator name and the alias.
 */
package me.tallalia.tccr.converter.transformer;

import external.com.cryptomorin.xseries.XSound;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import me.tallalia.tccr.service.TreasureService;
import me.tallalia.utils.v6.json.JsonWrapper;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class UnitTransformer{
    protected final File file;
    /**
     * File name up to its first dot, so "gold.yml" gives "gold"; it is also the old-style_units
     * key removed after success.
     */
    protected final String unit;
    protected final YamlConfiguration configuration;
    /**
     * Used only in messages; alias is the value written to options.animator.
     */
    protected final String animator;
    protected final String alias;

    /**
     * begin() has work only when this entry exists.
     */
    public static boolean canTransform(){
        return TreasureService.get().contains("old-style_units");
    }

    public static void begin(){
        List<UnitTransformer> transformers = new ArrayList<>();
        TreasureService.get().sub("old-style_units").map(JsonWrapper::asLinkedMap).ifPresent(map -> map.forEach((unit, element) -> {
            // Each map value is a file path; removal at the end goes by the file-name stem, not by
            // this key.
            File file = new File(element.getAsString());
            try{
                UnitTransformer transformer = defineTransformer(file);
                TreasureService.get().sendServiceMessage("Unit transformer: old-style unit \""+transformer.unit+"\" defined as "+transformer.animator+" box.");
                transformers.add(transformer);
            }catch(Throwable t){
                // Any failure to load or match a file skips that unit with this message.
                TreasureService.get().sendServiceMessage("Unit transformer: Can't define old-style unit \"" + file.getName().split("\\.")[0] + "\".");
            }
        }));
        // Operations are locked only when at least one unit was defined; otherwise units are not
        // reloaded either.
        if(!transformers.isEmpty()){
            TreasureService.get().lockAllOperations();
            transformers.forEach(transformer -> {
                try{
                    TreasureService.get().sendServiceMessage("Unit transformer: transforming \""+transformer.unit+"\"...");
                    transformer.transform();
                    // The entry is removed only after success, so a unit that failed stays listed.
                    TreasureService.get().remove("old-style_units."+transformer.unit);
                }catch(Throwable t){
                    TreasureService.get().sendServiceMessage("Unit transformer: failed to transform \""+transformer.unit+"\".");
                    // The "HASH_CODE" message comes from transform()'s empty-advanced check and is
                    // reported without a stack trace.
                    if(!"HASH_CODE".equals(t.getMessage())) t.printStackTrace();
                }
            });
            TreasureService.get().sendServiceMessage("Unit transformer: transformation done.");
            TreasureService.get().unlockAllOperations();
            TreasureService.get().reloadUnits();
        }
    }

    /**
     * SneakyThrows lets load's checked exceptions reach begin()'s catch unchecked.
     */
    @SneakyThrows
    private static UnitTransformer defineTransformer(File file){
        YamlConfiguration configuration = new YamlConfiguration();
        configuration.load(file);
        // A missing options.animator gives null, and switching on null throws
        // NullPointerException; unknown values also throw, so both end as "Can't define".
        switch(configuration.getString("options.animator")){
            case "circuexp":
                return new CircularExplosionTransformer(file, configuration);
            case "ringan":
                return new WheelTransformer(file, configuration);
            case "plmaan":
                return new PlatformMasterTransformer(file, configuration);
            default:
                throw new NullPointerException();
        }
    }

    public UnitTransformer(File file, YamlConfiguration configuration, String animator, String alias){
        this.file = file;
        this.unit = file.getName().split("\\.")[0];
        this.configuration = configuration;
        this.animator = animator;
        this.alias = alias;
    }

    protected abstract void doTransform(ConfigurationSection old, YamlConfiguration adv);

    /**
     * save() is the last step, so a failure in any earlier step leaves the file on disk unchanged.
     */
    protected void transform(){
        transformBasicOptions();
        YamlConfiguration adv = new YamlConfiguration();
        // The text of an empty configuration, compared afterwards to detect whether doTransform
        // wrote anything.
        String emptySnapshot = adv.saveToString();
        doTransform(configuration.getConfigurationSection("options.advanced"), adv);
        // nothing was written by the animator-specific transform
        if(emptySnapshot.equals(adv.saveToString()))
            throw new NullPointerException("HASH_CODE");
        configuration.set("options.advanced", adv);
        transformAwards();
        save();
    }

    protected void transformBasicOptions(){
        ConfigurationSection options = configuration.getConfigurationSection("options");
        String item = options.getString("item");
        String emptyItem = options.getString("emptyItem", null);
        // The old key is spelled "beginingSound", and the same spelling is used when it is removed
        // below.
        String beginningSound = options.getString("beginingSound", null);
        String awardShowSound = options.getString("awardShowSound", null);
        // Setting null removes both sound keys; their values come back as sound actions below.
        options.set("beginingSound", null);
        options.set("awardShowSound", null);
        options.set("item", transformItem(item));
        if(emptyItem != null){
            options.set("emptyItem", transformItem(emptyItem));
        }
        options.set("animator", alias);
        configuration.set("options", options);
        // Old onBoxOpenActions are converted and stored as onOpenActions, the old key is removed,
        // and endActions starts empty.
        List<String> openActions = transformActions(configuration.getStringList("onBoxOpenActions"));
        if(beginningSound != null){
            // matchXSound gives an empty result for an unknown name, so that sound is dropped
            // without a message.
            XSound.matchXSound(beginningSound).map(Enum::name).ifPresent(sound -> openActions.add("sound --play " + sound));
        }
        List<String> awardActions = transformActions(configuration.getStringList("onAwardActions"));
        if(awardShowSound != null){
            XSound.matchXSound(awardShowSound).map(Enum::name).ifPresent(sound -> awardActions.add("sound --play " + sound));
        }
        configuration.set("onBoxOpenActions", null);
        configuration.set("onOpenActions", openActions);
        configuration.set("onAwardActions", awardActions);
        configuration.set("endActions", new ArrayList<>());
    }

    protected void transformAwards(){
        Map<String, ConfigurationSection> transformedAwards = new HashMap<>();
        // Awards sit one level deeper, under groups, and are flattened into a single section keyed
        // by award name. Awards named alike in two groups, such as awards.common.a and
        // awards.rare.a, leave only the one seen last as awards.a.
        configuration.getConfigurationSection("awards").getValues(false).keySet().stream().flatMap(awardGroup -> configuration.getConfigurationSection("awards." + awardGroup).getValues(false).entrySet().stream()).forEach(entry -> {
            String award = entry.getKey();
            ConfigurationSection section = (ConfigurationSection) entry.getValue();
            boolean rare = section.getBoolean("rare", false);
            boolean phantom = section.getBoolean("phantom", false);
            String skipPermission = section.getString("skippermission", null);
            int chance = section.getInt("chance");
            String hologramText = section.getString("hologramText");
            String hologramItem = section.getString("hologramItem");
            List<String> actions = transformActions(section.getStringList("actions"));
            YamlConfiguration newSection = new YamlConfiguration();
            // rare and phantom are written only when true, and skip-permission, renamed from
            // skippermission, only when present.
            if(rare) newSection.set("rare", true);
            if(phantom) newSection.set("phantom", true);
            if(skipPermission != null) newSection.set("skip-permission", skipPermission);
            newSection.set("chance", chance);
            newSection.set("hologramText", hologramText);
            newSection.set("hologramItem", transformItem(hologramItem));
            newSection.set("actions", actions);
            transformedAwards.put(award, newSection);
        });
        // The section is cleared and rebuilt after the stream has finished, because the stream
        // reads from the section being replaced.
        configuration.set("awards", null);
        transformedAwards.forEach((award, sect) -> configuration.set("awards." + award, sect));
    }

    protected String transformItem(String item){
        // "headhash:abc:glowing" gives "HEAD --from abc --glowing", and "head:Steve" gives "HEAD
        // --from Steve".
        if(item.startsWith("headhash:") || item.startsWith("head:")){
            return "HEAD --from " + item.replace("headhash:", "").replace("head:", "").replace(":glowing", "") + (item.endsWith(":glowing") ? " --glowing" : "");
        }else{
            // "CHEST:glowing" gives "CHEST --glowing".
            return item.replace(":glowing", "") + (item.endsWith(":glowing") ? " --glowing" : "");
        }
    }

    protected List<String> transformActions(List<String> oldActions){
        List<String> actions = new ArrayList<>();
        oldActions.forEach(line -> {
            // Old actions are "name@arg@arg"; an unmatched name hits no case and is dropped.
            String[] split = line.split("@");
            String action = split[0];
            switch(action){
                case "broadcast":
                    actions.add("message --broadcast -t " + split[1].replace("$player", "%username%"));
                    break;
                case "command":
                    actions.add("execute -c " + split[1].replace("$player", "%username%"));
                    break;
                case "lightning":
                    actions.add("thunderbolt");
                    break;
                case "firework":
                    actions.add("firework");
                    break;
                case "title":
                    String title = split[1].replace("$player", "%username%");
                    String subtitle = split.length > 2 ? split[2].replace("$player", "%username%") : "";
                    // An empty part omits its flag: "title@@Sub" splits into title, "" and Sub,
                    // giving "title -s Sub".
                    actions.add("title" + (title.isEmpty() ? "" : " -f "+title) + (subtitle.isEmpty() ? "" : " -s "+subtitle));
                    break;
                case "titlebroadcast":
                    title = split[1].replace("$player", "%username%");
                    subtitle = split.length > 2 ? split[2].replace("$player", "%username%") : "";
                    actions.add("title --broadcast" + (title.isEmpty() ? "" : " -f "+title) + (subtitle.isEmpty() ? "" : " -s "+subtitle));
                    break;
                case "settopgroup":
                    actions.add("group --safe-set " + split[1]);
                    break;
                case "addmoney":
                    // "addmoney@100" becomes "execute -c money give %username% 100".
                    actions.add("execute -c money give %username% " + split[1]);
                    break;
                case "sound":
                    XSound.matchXSound(split[1]).map(Enum::name).ifPresent(sound -> {
                        actions.add("sound --play " + sound);
                    });
                    break;
                case "lavaeffect":
                    actions.add("particle --play LAVA -a 6 --offset 0,-0.5,0");
                    break;
            }
        });
        return actions;
    }

    @SneakyThrows
    protected void save(){
        configuration.save(file);
    }
}
