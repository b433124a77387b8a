/*
 * Put into the package's options.html by the parameters panel (ParametersPanel), which calls
 * these functions in the page.
 */

// Puts every named field's value into pairMap (a java.util.Map) and returns it: a radio button
// only when it is checked, a check box as "true" or "false".
function extractValues(pairMap) {
    var fields = document.querySelectorAll("input[name], select[name], textarea[name]");
    for (var i = 0; i < fields.length; i++) {
        var field = fields[i];
        if (field.type == "radio") {
            if (field.checked) {
                pairMap.put(field.name, field.value);
            }
        } else if (field.type == "checkbox") {
            pairMap.put(field.name, String(field.checked));
        } else {
            pairMap.put(field.name, field.value);
        }
    }
    return pairMap;
}

// Sets the fields of that name, radio buttons aside (setRadioOnHtml sets those).
function setParamOnHtml(name, value) {
    var fields = document.getElementsByName(name);
    for (var i = 0; i < fields.length; i++) {
        if (fields[i].type == "checkbox") {
            fields[i].checked = (value == "true");
        } else if (fields[i].type != "radio") {
            fields[i].value = value;
        }
    }
}

// Checks the radio button of that name whose value is the given one.
function setRadioOnHtml(name, value) {
    var fields = document.getElementsByName(name);
    for (var i = 0; i < fields.length; i++) {
        if (fields[i].type == "radio") {
            fields[i].checked = (fields[i].value == value);
        }
    }
}

// Makes a file input use the program's chooser: a folder chooser if the input has the
// webkitdirectory attribute, else a file chooser (several files if it has "multiple"), titled by
// the input's title. The chosen path (comma-joined if several) becomes the input's value.
function changeChooser(inputId) {
    var input = document.getElementById(inputId);
    var mode = input.hasAttribute("webkitdirectory") ? "dir" : "file";
    var multiple = input.hasAttribute("multiple");
    var title = input.title;
    input.type = "text";
    input.onclick = function () {
        var path = window.parametersPanel.openChooser(mode, multiple, title);
        if (path != null) {
            input.value = path;
        }
    };
}
